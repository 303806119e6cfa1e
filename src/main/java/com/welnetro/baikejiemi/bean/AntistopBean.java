/*
 * Describes one article item for a multi-item list: id, author, title, images, summary, counters,
 * like state and topic fields. The list adapter from com.chad.library asks getItemType for the
 * view type, and here that value is article_content_type, so the content-type code picks the row
 * layout. The type constants name those codes with the same numbering as ColumnBean's
 * DECRYPTION_ITEM constants. Under Gson's default naming the field names are also the JSON keys,
 * so accessor names do not affect parsing.
 */
package com.welnetro.baikejiemi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class AntistopBean implements MultiItemEntity {
    /**
     * Content-type codes compared against getItemType; VIDEO_TYPE is 6 while ARTICLE_VIDEO_TYPE is
     * 3, so the values do not follow declaration order.
     */
    public static final int TEXT_TYPE = 1;
    public static final int IMAGE_TYPE = 2;
    public static final int VIDEO_TYPE = 6;
    public static final int ARTICLE_VIDEO_TYPE = 3;
    public static final int RIGHT_IMAGE_TYPE = 4;
    public static final int MORE_IMAGE_TYPE = 5;
    /**
     * Static getters exist only for the text, image and video codes; the other three codes have no
     * getter and are reached through the constants.
     */
    public static int getTextType(){
        return TEXT_TYPE;
    }
    public static int getImageType(){
        return IMAGE_TYPE;
    }
    public static int getVideoType(){
        return VIDEO_TYPE;
    }

    private int article_id;
    private String article_author;
    private String article_title;
    private String article_img;//图片地址
    private int article_content_type;//类型，1为文字，2为图片，3为文章视频
    private String article_summary;
    private int read_count;
    private int like_count;
    private int article_is_like ;
    /**
     * Read and written through getPlay_duration and setPlay_duration, while the field keeps the
     * JSON-facing name video_duration.
     */
    private long video_duration;
    private int play_count;
    /**
     * Filled from the article_img_list key; it stays null when the parsed data omits that key.
     */
    private List<String> article_img_list;
    private String article_topic_name;
    private String article_topic;
    private int itemType;

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public long getPlay_duration() {
        return video_duration;
    }

    public void setPlay_duration(long play_duration) {
        this.video_duration = play_duration;
    }

    public String getArticle_author() {
        return article_author;
    }

    public void setArticle_author(String article_author) {
        this.article_author = article_author;
    }

    public List<String> getArticle_img_list() {
        return article_img_list;
    }

    public void setArticle_img_list(List<String> article_imgs) {
        this.article_img_list = article_imgs;
    }

    public String getArticle_topic() {
        return article_topic;
    }

    public void setArticle_topic(String article_topic) {
        this.article_topic = article_topic;
    }

    public void setItemType(int itemType){
        this.itemType = itemType;
    };

    @Override
    public int getItemType() {
        return article_content_type;
    }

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

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    public String getArticle_summary() {
        return article_summary;
    }

    public void setArticle_summary(String article_summary) {
        this.article_summary = article_summary;
    }

    public int getArticle_content_type() {
        return article_content_type;
    }

    public void setArticle_content_type(int article_content_type) {
        this.article_content_type = article_content_type;
    }

    public String getArticle_topic_name() {
        return article_topic_name;
    }

    public void setArticle_topic_name(String article_topic_name) {
        this.article_topic_name = article_topic_name;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getArticle_is_like() {
        return article_is_like;
    }

    public void setArticle_is_like(int article_is_like) {
        this.article_is_like = article_is_like;
    }
}
