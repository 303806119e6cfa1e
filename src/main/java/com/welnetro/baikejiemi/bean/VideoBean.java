/*
 * Holds one video article for the video list: title, cover, author and avatar, duration, size, the
 * player's video id and counts. Only the like count and the user's like flag have setters; every
 * other value is read-only here.
 */
package com.welnetro.baikejiemi.bean;

/**
 * A video article of the video list; video_unique is the player's video id, video_duration is in
 * seconds and video_size in bits.
 */
public class VideoBean {
    private int article_id;
    private String article_title;
    private String article_img;
    private String article_author;
    private String article_author_avatar;
    /**
     * In seconds; for example, 125 means 2 minutes 5 seconds.
     */
    private int video_duration;
    /**
     * In bits, so dividing by 8 gives bytes; for example, 8388608 bits is 1048576 bytes, or 1 MB.
     */
    private long video_size;
    private String video_unique;
    private int like_count;
    private int article_is_like;
    private int play_count;
    private int read_count;

    public int getArticle_id() {
        return article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_img() {
        return article_img;
    }

    public String getArticle_author() {
        return article_author;
    }

    public String getArticle_author_avatar() {
        return article_author_avatar;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public long getVideo_size() {
        return video_size;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * The like count and the like flag have separate setters; changing one leaves the other as it
     * was.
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

    public int getRead_count() {
        return read_count;
    }
}
