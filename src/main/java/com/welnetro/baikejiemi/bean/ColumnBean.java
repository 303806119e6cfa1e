/*
 * Models one list entry that holds article fields, zhuanlan fields and an article_list of
 * ArticleResult. When type equals 2, each article getter reads from the first ArticleResult in
 * article_list, and each article setter writes both the local field and that first element; the
 * zhuanlan fields and push_at are always local. getItemType goes through getArticle_content_type,
 * so the row layout follows the same delegation. The type check runs on every call, so setType has
 * to come before the setters for the local fields and the first element to agree.
 */
package com.welnetro.baikejiemi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welnetro.baikejiemi.bean.result.ArticleResult;

import java.util.List;

public class ColumnBean implements MultiItemEntity{



    /**
     * 1：文字
     */
    public static final int DECRYPTION_ITEM_TEXT = 1;
    /**
     * 2：图片
     */
    public static final int DECRYPTION_ITEM_IMAGE = 2;
    /**
     * 3：视频
     */
    public static final int DECRYPTION_ITEM_ARTICLE_VIDEO = 3;

    /**
     * Values 4 to 6 match AntistopBean's RIGHT_IMAGE_TYPE, MORE_IMAGE_TYPE and VIDEO_TYPE.
     */
    public static final int DECRYPTION_ITEM_RIGHT_IMAGE = 4;
    public static final int DECRYPTION_ITEM_MORE_IMAGE = 5;
    public static final int DECRYPTION_ITEM_VIDEO = 6;

    private int article_id;
    // 为 2 时各文章字段取自 article_list 的第一篇
    private int type;
    private String article_author;
    private String article_title;
    private String article_img;
    private List<String> article_img_list;
    private String article_summary;
    private int article_content_type;
    private long video_duration;
    /**
     * play_count, like_count and read_count default to 0 when absent from the parsed data.
     */
    private int play_count;
    private String article_topic_name;
    private int like_count;
    private int read_count;
    private int article_is_like ;
    //专栏相关
    private int zhuanlan_id;
    private String zhuanlan_title;
    private String zhuanlan_img;
    private String zhuanlan_date;//"推送时间"
    private int zhuanlan_article_count;//"文章数量"
    private long push_at;//"发布时间"

    public long getPush_at() {
        return push_at;
    }

    public void setPush_at(long push_at) {
        this.push_at = push_at;
    }

    //文章列表
    private List<ArticleResult> article_list;

    public int getPlay_count() {
        // When type is 2, article_list must be non-null and non-empty: a null list throws
        // NullPointerException and an empty one IndexOutOfBoundsException here and in every
        // delegated accessor.
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getPlay_count();
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
        // The local field is written first and on every call, so after type changes away from 2
        // the getters return the last value set rather than the first article's.
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setPlay_count(play_count);
    }

    public long getPlay_duration() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getPlay_duration();
        return video_duration;
    }

    public void setPlay_duration(long play_duration) {
        this.video_duration = play_duration;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setPlay_duration(play_duration);
    }

    public List<String> getArticle_imgs() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_imgs();
        return article_img_list;
    }

    public void setArticle_imgs(List<String> article_imgs) {
        this.article_img_list = article_imgs;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_imgs(article_imgs);
    }

    public String getAuthor() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getAuthor();
        return article_author;
    }

    public void setAuthor(String author) {
        this.article_author = author;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setAuthor(author);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only stores the value and copies nothing, so switching to 2 makes getters return the
        // first article's values, and switching away exposes local fields that may never have been
        // set and are still 0 or null.
        this.type = type;
    }

    public int getArticle_id() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_id();
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
        // For type 2 this also overwrites the id of the first article, so the entry and that
        // element stay keyed the same.
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_id(article_id);
    }

    public String getArticle_title() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_title();
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
        if(type == DECRYPTION_ITEM_IMAGE) article_list.get(0).setArticle_title(article_title);
    }

    public String getArticle_img() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_img();
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_img(article_img);
    }

    public String getArticle_summary() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_summary();
        return article_summary;
    }

    public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_summary(article_summary);
    }

    public int getArticle_content_type() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_content_type();
        return article_content_type;
    }

    public void setArticle_content_type(int article_content_type) {
        this.article_content_type = article_content_type;
        // Under type 2 this also changes the first article's content type, so the next getItemType
        // call reports the new code.
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_content_type(article_content_type);
    }

    public String getArticle_topic_name() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_topic_name();
        return article_topic_name;
    }

    public void setArticle_topic_name(String article_topic_name) {
        this.article_topic_name = article_topic_name;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_topic_name(article_topic_name);
    }

    public int getLike_count() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getLike_count();
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
        // Like count and like state are mirrored the same way, so updating them on a type-2 entry
        // also updates the first ArticleResult.
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setLike_count(like_count);
    }

    public int getRead_count() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getRead_count();
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setRead_count(read_count);
    }

    public int getArticle_is_like() {
        if(type == DECRYPTION_ITEM_IMAGE)return article_list.get(0).getArticle_is_like();
        return article_is_like;
    }

    public void setArticle_is_like(int article_is_like) {
        this.article_is_like = article_is_like;
        if(type == DECRYPTION_ITEM_IMAGE)article_list.get(0).setArticle_is_like(article_is_like);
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

    public String getZhuanlan_img() {
        return zhuanlan_img;
    }

    public void setZhuanlan_img(String zhuanlan_img) {
        this.zhuanlan_img = zhuanlan_img;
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

    /**
     * Returns the stored list itself; type-2 accessors read and write its element 0 directly, so
     * replacing the list changes what those accessors return.
     */
    public List<ArticleResult> getArticle_list() {
        return article_list;
    }

    public void setArticle_list(List<ArticleResult> article_list) {
        this.article_list = article_list;
    }

    @Override
    public int getItemType() {
        // Example: with type 2 and article_list[0] holding content type 6, this returns 6, the
        // DECRYPTION_ITEM_VIDEO code, even if the local article_content_type is 1.
        return getArticle_content_type();
    }
}
