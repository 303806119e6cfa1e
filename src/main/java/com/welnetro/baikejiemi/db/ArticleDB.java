/*
 * Plain entity for one cached article: a key, the article's id and its content string. It can be
 * built in full, or built empty and then filled through the setters.
 */
package com.welnetro.baikejiemi.db;

/**
 * Cached article row: ARTICLE_ID is unique and articleContent holds the ArticleResult JSON.
 */
public class ArticleDB {

    /**
     * The key is a boxed Long, so unlike articleId it can be null.
     */
    private Long id;

    private int articleId;

    /**
     * CollectionDataLoader parses this string back into an AntistopBean with Gson, so it must stay
     * JSON of that shape.
     */
    private String articleContent;

    public ArticleDB(Long id, int articleId, String articleContent) {
        this.id = id;
        this.articleId = articleId;
        this.articleContent = articleContent;
    }

    public ArticleDB() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }
}
