/*
 * Starts the column screen with a column id and date, waits for status 0, checks the title, the
 * listed articles and that a row tap starts its article, then that back sets RESULT_OK. A second
 * start with id 9 waits for status 2 instead.
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.DecryptionBean;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.welnetro.baikejiemi.activity.ArticleTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The column screen a push or the feed opens with the column's id and date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnTest {

    @Test
    public void columnListsItsArticlesOpensThemAndReturnsOk() throws Exception {
        Server.start();
        Activity a = start(ColumnDetailActivity.class, new Intent().putExtra("id", 1).putExtra("date", "2024-05-20"));
        RecyclerView rv = view(a, R.id.recycler_view);
        Server.await(() -> status(a) == 0);
        assertEquals("今日解密", text(a, R.id.tv_title));
        assertEquals(3, data(rv).size());
        // The first row carries the column's article count.
        assertEquals(2, ((DecryptionBean) data(rv).get(0)).getZhuanlan_article_count());
        assertEquals("流星雨从哪里来", ((DecryptionBean) data(rv).get(1)).getArticle_title());
        // The row at data position 2 starts article 7.
        tap(rv, 2, 0);
        assertEquals(7, next().getIntExtra("article_id", 0));
        a.onBackPressed();
        // Back sets RESULT_OK for whichever screen started the column.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        Activity missing = start(ColumnDetailActivity.class, new Intent().putExtra("id", 9).putExtra("date", "2024-05-20"));
        Server.await(() -> status(missing) == 2);
    }
}
