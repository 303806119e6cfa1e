/*
 * Opens articles 1, 3 and 5 so each lands in the local article cache, then checks that
 * MyCollectionActivity lists them with the last opened first. In edit mode two rows are selected
 * and deleted through the confirm dialog, which leaves edit mode; a tap on the remaining row then
 * opens its article.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.welnetro.baikejiemi.activity.ArticleTest.*;
import static org.junit.Assert.assertEquals;

/**
 * My collection: the articles kept on this device, newest first; selecting and deleting them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectionTest {

    private static int id(RecyclerView rv, int position) {
        // The article id at a data position, read from the adapter.
        return ((AntistopBean) data(rv).get(position)).getArticle_id();
    }

    @Test
    public void collectionListsTheKeptArticlesAndDeletesTheSelectedOnes() throws Exception {
        Server.start();
        // Opening in the order 1, 3, 5 should list 5, 3, 1.
        for (int article : new int[]{1, 3, 5}) {
            open(article);
            Server.await(() -> cached(article));
        }
        MyCollectionActivity a = start(MyCollectionActivity.class, new Intent());
        // Gives the list a second on the looper to fill from the database.
        idle(1000);
        RecyclerView rv = view(a, R.id.collection_recyclerview);
        assertEquals(0, status(a));
        assertEquals(3, data(rv).size());
        assertEquals(5, id(rv, 0));
        assertEquals(1, id(rv, 2));

        a.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom).getVisibility());
        // Positions 0 and 2 select articles 5 and 1, leaving 3.
        tap(rv, 0, 0);
        tap(rv, 2, 0);
        assertEquals("删除(2)", text(a, R.id.tv_delete));
        a.findViewById(R.id.tv_delete).performClick();
        // The dialog's btn_exit confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertEquals(1, data(rv).size());
        assertEquals(3, id(rv, 0));
        assertEquals("编辑", text(a, R.id.tv_right));
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom).getVisibility());

        // Out of edit mode the same tap opens the article instead of selecting it.
        tap(rv, 0, 0);
        Intent article = next();
        assertEquals(DecryptionDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(3, article.getIntExtra("article_id", 0));
    }
}
