/*
 * Sets up the local database layer at schema version 2. Static helpers create or drop both article
 * tables together. An instance binds a database, registers both DAO classes and hands out sessions
 * that share that configuration.
 */
package com.welnetro.baikejiemi.db;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema (version 2): registers both article DAOs and opens sessions over them.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 2;

    /**
     * With ifNotExists true, this can run on a database that already has the tables without
     * failing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ArticleDBDao.createTable(db, ifNotExists);
        ArticleListDBDao.createTable(db, ifNotExists);
    }

    /**
     * With ifExists false, a missing table makes the drop statement fail.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ArticleDBDao.dropTable(db, ifExists);
        ArticleListDBDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ArticleDBDao.class);
        registerDaoClass(ArticleListDBDao.class);
    }

    /**
     * A default session uses session identity scope, so loading the same row twice in one session
     * gives back the same entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
