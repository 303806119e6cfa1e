/*
 * Models the entries of a column's list. Article rows carry a title, author, summary, images and
 * counts, and report their content type as the item type. The head row, built by the constructor,
 * carries only the column id, date and article count. No setters exist, so values change only
 * through that constructor or through whatever fills the fields directly.
 */
package com.welnetro.baikejiemi.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of a column's list: the column head (type 0) or an article, typed by its
 * article_content_type (1 to 6).
 */
public class DecryptionBean implements MultiItemEntity {
    private int article_id;
    private String article_title;
    private String article_author;
    private String article_summary;
    private String article_img;
    private List<String> article_img_list;
    private int article_content_type;
    private int read_count;
    private int play_count;
    /**
     * Exposed through getPlay_duration, not under its own name.
     */
    private long video_duration;
    private int zhuanlan_id;
    private String zhuanlan_date;
    private int zhuanlan_article_count;

    /**
     * The column head row, built from the column's own data.
     */
    public DecryptionBean(int zhuanlan_id, String zhuanlan_date, int zhuanlan_article_count) {
        // The article fields keep their defaults here, so article_content_type is 0 and
        // getItemType returns 0, the type of the head row.
        this.zhuanlan_id = zhuanlan_id;
        this.zhuanlan_date = zhuanlan_date;
        this.zhuanlan_article_count = zhuanlan_article_count;
    }

    @Override
    public int getItemType() {
        // Returns the content type as it is: an article with content type 3 is row type 3, and a
        // head row gives 0.
        return article_content_type;
    }

    public int getArticle_id() {
        return article_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public String getArticle_author() {
        return article_author;
    }

    public String getArticle_summary() {
        return article_summary;
    }

    public String getArticle_img() {
        return article_img;
    }

    public List<String> getArticle_img_list() {
        return article_img_list;
    }

    public int getRead_count() {
        return read_count;
    }

    public int getPlay_count() {
        return play_count;
    }

    public long getPlay_duration() {
        return video_duration;
    }

    public int getZhuanlan_id() {
        return zhuanlan_id;
    }

    public String getZhuanlan_date() {
        return zhuanlan_date;
    }

    public int getZhuanlan_article_count() {
        return zhuanlan_article_count;
    }
}
