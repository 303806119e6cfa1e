/*
 * Builds and holds the two greenDAO DAOs for the article and article-list entities over one
 * database. The constructor clones each DAO's shared config so that this session gets its own
 * identity scope of the given type. It then creates the DAOs against those configs and registers
 * them by entity class, and clear() empties both scopes.
 */
package com.welnetro.baikejiemi.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig articleDBDaoConfig;
    private final DaoConfig articleListDBDaoConfig;

    private final ArticleDBDao articleDBDao;
    private final ArticleListDBDao articleListDBDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope per session. The map must hold a config for both DAO
        // classes.
        articleDBDaoConfig = daoConfigMap.get(ArticleDBDao.class).clone();
        articleDBDaoConfig.initIdentityScope(type);

        articleListDBDaoConfig = daoConfigMap.get(ArticleListDBDao.class).clone();
        articleListDBDaoConfig.initIdentityScope(type);

        articleDBDao = new ArticleDBDao(articleDBDaoConfig, this);
        articleListDBDao = new ArticleListDBDao(articleListDBDaoConfig, this);

        registerDao(ArticleDB.class, articleDBDao);
        registerDao(ArticleListDB.class, articleListDBDao);
    }
    
    public void clear() {
        articleDBDaoConfig.clearIdentityScope();
        articleListDBDaoConfig.clearIdentityScope();
    }

    public ArticleDBDao getArticleDBDao() {
        return articleDBDao;
    }

    public ArticleListDBDao getArticleListDBDao() {
        return articleListDBDao;
    }

}
