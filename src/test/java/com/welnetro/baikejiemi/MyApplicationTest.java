/*
 * Stores a login JSON in preferences, then runs the application's onCreate and checks that it
 * restores the logged-in flag, the token and the version name. It then inserts an article with id
 * 7 through the DAO session that onCreate opened, and reads the article back by that id.
 */
package com.welnetro.baikejiemi;

import com.welnetro.baikejiemi.db.ArticleDB;
import com.welnetro.baikejiemi.db.ArticleDBDao;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRestoresStoredLoginAndOpensDatabase() {
        // The token in the stored JSON is what userToken must hold after onCreate; the nick is
        // stored but not checked.
        PreferenceUtil.putString("user_info_key", "{\"token\":\"t-42\",\"nick\":\"n\"}");
        MyApplication.getInstance().onCreate();
        assertTrue(MyApplication.isLoggedIn);
        assertEquals("t-42", MyApplication.userToken);
        assertEquals("1.0.9", MyApplication.versionName);

        ArticleDBDao dao = MyApplication.getInstance().getDaoSession().getArticleDBDao();
        dao.insert(new ArticleDB(null, 7, "{}"));
        assertEquals("{}", dao.queryBuilder().where(ArticleDBDao.Properties.ArticleId.eq(7)).unique().getArticleContent());
    }
}
