/*
 * Holds one zhuanlan's id, title, date string and article count, an update_time, and its articles
 * as a list of DecryptionBean; every member is a plain field with a getter and setter, so nothing
 * is checked or derived.
 */
package com.welnetro.baikejiemi.bean;

import java.util.List;

public class ColumnListResult {
    /**
     * A long, unlike zhuanlan_date which is kept as a String; under Gson an absent key leaves it
     * at 0.
     */
    private long update_time;
    private int zhuanlan_id;
    private String zhuanlan_title;
    private String zhuanlan_date;
    private int zhuanlan_article_count;
    /**
     * Null when the key is absent; an empty JSON array yields an empty list instead.
     */
    private List<DecryptionBean> article_list;

    public List<DecryptionBean> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<DecryptionBean> article_list) {
        this.article_list = article_list;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getZhuanlan_id() {
        return zhuanlan_id;
    }

    public void setZhuanlan_id(int zhuanlan_id) {
        this.zhuanlan_id = zhuanlan_id;
    }

    public String getZhuanlan_title() {
        return zhuanlan_title;
    }

    public void setZhuanlan_title(String zhuanlan_title) {
        this.zhuanlan_title = zhuanlan_title;
    }

    public String getZhuanlan_date() {
        return zhuanlan_date;
    }

    public void setZhuanlan_date(String zhuanlan_date) {
        this.zhuanlan_date = zhuanlan_date;
    }

    public int getZhuanlan_article_count() {
        return zhuanlan_article_count;
    }

    public void setZhuanlan_article_count(int zhuanlan_article_count) {
        this.zhuanlan_article_count = zhuanlan_article_count;
    }
}
