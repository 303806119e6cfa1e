/*
 * Pairs an article id with a like count. Both are plain ints that read 0 until set, and there is
 * no logic beyond the getters and setters.
 */
package com.welnetro.baikejiemi.bean.result;

public class LikeResult {

    /**
     * 文章id
     */
    private int article_id;

    /**
     * 点赞数量
     */
    private int like_count;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
