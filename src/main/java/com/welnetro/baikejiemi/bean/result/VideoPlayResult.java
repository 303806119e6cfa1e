/*
 * Pairs an article id with a play count. Both are plain ints that read 0 until set, with no logic
 * beyond the getters and setters.
 */
package com.welnetro.baikejiemi.bean.result;

public class VideoPlayResult {

    /**
     * 文章id
     */
    private int article_id;

    /**
     * 播放数量
     */
    private int play_count;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }
}
