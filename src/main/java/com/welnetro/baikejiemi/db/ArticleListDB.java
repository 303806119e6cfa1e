/*
 * Entity for one ARTICLE_LIST_DB row, read and written by ArticleListDBDao. The full constructor
 * takes id, articleId, articleColumn and articleUpdateTime in column order, matching readEntity.
 * id is a Long so it can be null before insert, when SQLite assigns it. ArticleListDBHelper fills
 * articleColumn with a ColumnBean as JSON and articleUpdateTime with its push_at.
 */
package com.welnetro.baikejiemi.db;

public class ArticleListDB {

    private Long id;

    private int articleId;

    private String articleColumn;
    
    private long articleUpdateTime;

    public ArticleListDB(Long id, int articleId, String articleColumn,
            long articleUpdateTime) {
        this.id = id;
        this.articleId = articleId;
        this.articleColumn = articleColumn;
        this.articleUpdateTime = articleUpdateTime;
    }

    public ArticleListDB() {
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

    public String getArticleColumn() {
        return articleColumn;
    }

    public void setArticleColumn(String articleColumn) {
        this.articleColumn = articleColumn;
    }

    public long getArticleUpdateTime() {
        return articleUpdateTime;
    }

    public void setArticleUpdateTime(long articleUpdateTime) {
        this.articleUpdateTime = articleUpdateTime;
    }
}
