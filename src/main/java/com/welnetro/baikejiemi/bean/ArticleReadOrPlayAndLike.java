/*
 * Carries a snapshot of one article's read or play count, like count and like state, plus a list
 * index and an opaque tag, all fixed at construction since no setters exist.
 */
package com.welnetro.baikejiemi.bean;

/**
 * 记录文章的阅读数（或播放数）与点赞信息
 */

public class ArticleReadOrPlayAndLike {
    private int articleId;//文章id
    private int readOrPlayCount;//阅读数或播放数
    private int likeCount;//点赞数
    private int article_is_like;//点赞状态
    private int index;//下标号
    private Object tag;//传递的标签内容

    /**
     * Four int parameters sit in a row, so passing readOrPlayCount and likeCount in swapped order
     * still compiles; keep the argument order aligned with the fields.
     */
    public ArticleReadOrPlayAndLike(int articleId, int readOrPlayCount,
                                    int likeCount,int article_is_like ,int index, Object tag) {
        this.articleId = articleId;
        this.readOrPlayCount = readOrPlayCount;
        this.likeCount = likeCount;
        this.article_is_like = article_is_like;
        this.index = index;
        this.tag = tag;
    }

    public int getArticleId() {
        return articleId;
    }

    public int getReadOrPlayCount() {
        return readOrPlayCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getArticle_is_like() {
        return article_is_like;
    }

    public int getIndex() {
        return index;
    }

    public Object getTag() {
        return tag;
    }
}
