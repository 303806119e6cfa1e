/*
 * Maps ArticleDB entities to the ARTICLE_DB SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into a prepared statement, and readEntity builds
 * one back from a cursor row. Column positions are fixed by the Property ordinals: 0 is _id, 1 is
 * ARTICLE_ID and 2 is ARTICLE_CONTENT. The bind indexes (ordinal plus one) and the cursor offsets
 * must all agree with that order.
 */
package com.welnetro.baikejiemi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ArticleDBDao extends AbstractDao<ArticleDB, Long>{

    public static final String TABLENAME = "ARTICLE_DB";

    public static class Properties{
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property ArticleId = new Property(1, int.class,
                "articleId", false, "ARTICLE_ID");
        public final static Property ArticleContent = new Property(2, String.class,
                "articleContent", false, "ARTICLE_CONTENT");
    }

    public ArticleDBDao(DaoConfig config) {
        super(config);
    }

    public ArticleDBDao(DaoConfig config, DaoSession daoSession){
        super(config,daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists){
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when it is left NULL. ARTICLE_ID is
        // UNIQUE, so a second plain insert with the same article id is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: articleId
                "\"ARTICLE_CONTENT\" TEXT" + // 2: articleContent
                ");");
    }

    public static void dropTable(Database db, boolean ifExists){
        db.execSQL("DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleDB entity){
        // Statements are reused, so clearing first makes a null id or null content bind NULL
        // instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if(null != id){
            stmt.bindLong(1,id);
        }

        stmt.bindLong(2,entity.getArticleId());

        String articleContent = entity.getArticleContent();
        if(null != articleContent){
            stmt.bindString(3,articleContent);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain SQLiteStatement path; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleDB entity){
        stmt.clearBindings();

        Long id = entity.getId();
        if(null != id){
            stmt.bindLong(1,id);
        }

        stmt.bindLong(2,entity.getArticleId());

        String articleContent = entity.getArticleContent();
        if(null != articleContent){
            stmt.bindString(3,articleContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset+0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArticleDB readEntity(Cursor cursor, int offset) {
        // articleId is read without a null check because its column is NOT NULL.
        ArticleDB entity = new ArticleDB(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // articleId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // articleContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArticleDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.getInt(offset + 1));
        entity.setArticleContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * Copies the row id that SQLite assigned into the entity, so later update or delete calls can
     * find the row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ArticleDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArticleDB entity) {
    return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ArticleDB entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
