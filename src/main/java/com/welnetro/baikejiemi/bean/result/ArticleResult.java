/*
 * Holds one article: its id, author, images, HTML body, content type, update time, topic, counts,
 * like state, video length and keywords. Most fields have both a getter and a setter. The body,
 * update time, topic id and keyword list have only getters.
 */
package com.welnetro.baikejiemi.bean.result;

import java.util.List;

/**
 * An article: its text as HTML, its counts and the user's like; also the first article of a column
 * block in the home feed.
 */
public class ArticleResult {
    private int article_id;
    private String article_title;
    private String article_author;
    private String article_author_avatar;
    private String article_img;
    private List<String> article_img_list;
    private String article_summary;
    private String article_content;
    private int article_content_type;
    private long article_update_time;
    private int article_topic_id;
    private String article_topic_name;
    private int read_count;
    private int like_count;
    private int article_is_like;
    private int play_count;
    /**
     * Read and written through getPlay_duration and setPlay_duration, which use this field.
     */
    private long video_duration;
    private List<String> keyword_list;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_author() {
        return article_author;
    }

    /**
     * A second getter for article_author that returns the same value as getArticle_author.
     */
    public String getAuthor() {
        return article_author;
    }

    /**
     * The only setter for article_author, despite its shorter name.
     */
    public void setAuthor(String article_author) {
        this.article_author = article_author;
    }

    public String getArticle_author_avatar() {
        return article_author_avatar;
    }

    public void setArticle_author_avatar(String article_author_avatar) {
        this.article_author_avatar = article_author_avatar;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    /**
     * Returns the field itself, so changes made to the returned list show up in this article.
     */
    public List<String> getArticle_imgs() {
        return article_img_list;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setArticle_imgs(List<String> article_img_list) {
        this.article_img_list = article_img_list;
    }

    public String getArticle_summary() {
        return article_summary;
    }

    public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
    }

    public String getArticle_content() {
        return article_content;
    }

    public int getArticle_content_type() {
        return article_content_type;
    }

    public void setArticle_content_type(int article_content_type) {
        this.article_content_type = article_content_type;
    }

    public long getArticle_update_time() {
        return article_update_time;
    }

    public int getArticle_topic_id() {
        return article_topic_id;
    }

    public String getArticle_topic_name() {
        return article_topic_name;
    }

    public void setArticle_topic_name(String article_topic_name) {
        this.article_topic_name = article_topic_name;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * The like count and the like flag have separate setters, so updating one does not change the
     * other.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getArticle_is_like() {
        return article_is_like;
    }

    public void setArticle_is_like(int article_is_like) {
        this.article_is_like = article_is_like;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    /**
     * Returns video_duration as a long under the play-duration name.
     */
    public long getPlay_duration() {
        return video_duration;
    }

    public void setPlay_duration(long video_duration) {
        this.video_duration = video_duration;
    }

    /**
     * Has no setter, so the keyword list can be read but not replaced through this class.
     */
    public List<String> getKeyword_list() {
        return keyword_list;
    }
}
