/*
 * Maps ArticleListDB entities to the ARTICLE_LIST_DB table for greenDAO, using four columns whose
 * Property ordinals fix their order: 0 is _id, 1 is ARTICLE_ID, 2 is ARTICLE_COLUMN and 3 is
 * ARTICLE_UPDATE_TIME. bindValues binds at ordinal plus one, readEntity reads at offset plus
 * ordinal, and createTable lists the columns in that same order. Adding or moving a column means
 * changing all three together.
 */
package com.welnetro.baikejiemi.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ArticleListDBDao extends AbstractDao<ArticleListDB, Long>{

    public static final String TABLENAME = "ARTICLE_LIST_DB";

    public static class Properties{
        public final static Property Id = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property ArticleId = new Property(1, int.class,
                "articleId", false, "ARTICLE_ID");
        public final static Property ArticleColumn = new Property(2, String.class,
                "articleColumn", false, "ARTICLE_COLUMN");
        public final static Property ArticleUpdateTime = new Property(3, long.class,
                "articleUpdateTime", false, "ARTICLE_UPDATE_TIME");
    }

    public ArticleListDBDao(DaoConfig config){
        super(config);
    }

    public ArticleListDBDao(DaoConfig config,DaoSession daoSession){
        super(config,daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists){
        String constraint = ifNotExists?"IF NOT EXISTS ":"";
        // ARTICLE_ID is UNIQUE, which lets the helper look rows up with unique() and makes a plain
        // insert of an existing article id fail. ARTICLE_UPDATE_TIME is NOT NULL and is stored as
        // a 64-bit INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: articleId
                "\"ARTICLE_COLUMN\" TEXT," + // 2: articleColumn
                "\"ARTICLE_UPDATE_TIME\" INTEGER NOT NULL " + // 3: articleUpdateTime
                ");");
    }

    public static void dropTable(Database db,boolean ifExists){
        db.execSQL("DROP TABLE " + (ifExists?"IF EXISTS ":"") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleListDB entity){
        // The statement is reused across entities, so bindings are cleared first. A null id or
        // column is then left as NULL rather than taking the last entity's value, and a NULL _id
        // lets SQLite assign the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if(null != id){
            stmt.bindLong(1,id);
        }

        stmt.bindLong(2,entity.getArticleId());

        String articleColumn = entity.getArticleColumn();
        if(null != articleColumn){
            stmt.bindString(3,articleColumn);
        }

        // articleUpdateTime is a primitive long, so it is always bound, as 0 if it was never set.
        stmt.bindLong(4,entity.getArticleUpdateTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for the SQLiteStatement path; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleListDB entity){
        stmt.clearBindings();

        Long id = entity.getId();
        if(null != id){
            stmt.bindLong(1,id);
        }

        stmt.bindLong(2,entity.getArticleId());

        String articleColumn = entity.getArticleColumn();
        if(null != articleColumn){
            stmt.bindString(3,articleColumn);
        }

        stmt.bindLong(4,entity.getArticleUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset+0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArticleListDB readEntity(Cursor cursor, int offset) {
        // Columns 1 and 3 are NOT NULL, so they are read without an isNull check. With offset 0
        // the values come from cursor columns 0 to 3.
        ArticleListDB entity = new ArticleListDB(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // articleId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // articleColumn
                cursor.getLong(offset + 3) // articleUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArticleListDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.getInt(offset + 1));
        entity.setArticleColumn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArticleUpdateTime(cursor.getLong(offset + 3));
    }

    /**
     * Stores the assigned row id back on the entity, so a later update or delete of the same
     * object targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ArticleListDB entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArticleListDB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ArticleListDB entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
