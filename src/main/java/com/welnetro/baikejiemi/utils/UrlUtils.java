/*
 * Builds the app's web and image URLs, with the news host replaceable through a system property.
 */
package com.welnetro.baikejiemi.utils;

public class UrlUtils {
    /**
     * The setting that points the app at another server: the system property
     * "baikejiemi.server" (e.g. http://127.0.0.1:8090) takes the place of the named host.
     */
    public static String host(String namedHost) {
        // Read on each call, so the URL builders below follow a property set at any time.
        return System.getProperty("baikejiemi.server", namedHost);
    }

    /**
     * Built once when the class loads, so a property set later does not change these patterns.
     * They come in pairs, the other host at even indexes and the news host at odd ones, for names
     * ending in _s, no suffix, _02_640_360 and _140. Each '../' is regex for any two characters
     * and a slash, and (.*) takes any name, so the plain pair also matches suffixed names.
     */
    public static final String[] imageUrlPatterns = {
            "http://a[0-4].att.(files|media).example/../../(.*)_s.(jpg|jpeg|png|gif)",
            host("http://news.media.example") + "/upload/images/(article|topic)/../../(.*)_s.(jpg|jpeg|png|gif)",
            "http://a[0-4].att.(files|media).example/../../(.*).(jpg|jpeg|png|gif)",
            host("http://news.media.example") + "/upload/images/(article|topic)/../../(.*).(jpg|jpeg|png|gif)",
            "http://a[0-4].att.(files|media).example/../../(.*)_02_640_360.(jpg|jpeg|png|gif)",
            host("http://news.media.example") + "/upload/images/(article|topic)/../../(.*)_02_640_360.(jpg|jpeg|png|gif)",
            "http://a[0-4].att.(files|media).example/../../(.*)_140.(jpg|jpeg|png|gif)",
            host("http://news.media.example") + "/upload/images/(article|topic)/../../(.*)_140.(jpg|jpeg|png|gif)"
    };

    /**
     * Each builder calls host() again, unlike imageUrlPatterns; for example nid 42 gives the news
     * host followed by '/article/detail?id=42'.
     */
    public final static String articleUrl(int nid) {
        return host("http://news.media.example") + "/article/detail?id=" + nid;
    }

    public final static String topicUrl(int topicId) {
        return host("http://news.media.example") + "/topic/list?id=" + topicId;
    }

    public final static String dtDetailUrl(int dtId, String hash) {
        return host("http://news.media.example") + "/dt/detail/" + dtId + "/" + hash;
    }

    public final static String videoUrl(int vid) {
        return host("http://news.media.example") + "/article/video/" + vid;
    }
}
