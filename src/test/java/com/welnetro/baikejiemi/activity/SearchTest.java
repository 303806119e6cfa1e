/*
 * Runs SearchActivity under Robolectric against Server. One history word is seeded in preferences
 * and searched by clicking its label, then two words are typed and submitted with Enter. The
 * result list is read through ArticleTest's view and data helpers. After pause and stop, the saved
 * history is compared as a JSON array string.
 */
package com.welnetro.baikejiemi.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.welnetro.baikejiemi.activity.ArticleTest.*;
import static org.junit.Assert.assertEquals;

/**
 * Search: from a history label and from a typed word, with the history kept in preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    @Test
    public void historyLabelAndTypedWordShowResultsAndBothAreKept() throws Exception {
        Server.start();
        // Seeded before setup so the label group has a first child, the stored word, to click.
        PreferenceUtil.putString("search_history_key", "[\"黑洞\"]");
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = c.get();
        idle(100);
        ViewGroup labels = view(a, R.id.label_group_view);
        labels.getChildAt(0).performClick();
        idle(0);
        RecyclerView rv = view(a, R.id.recycler_view);
        Server.await(() -> data(rv).size() == 1);
        assertEquals(2, ((AntistopBean) data(rv).get(0)).getArticle_id());

        AutoCompleteTextView input = view(a, R.id.auto_textview);
        input.setText("宇宙");
        // Only the key-down Enter event is dispatched; the result wait below shows that it starts
        // the search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Server.await(() -> data(rv).size() == 4);
        assertEquals(0, status(a));

        input.setText("没有这个词");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Server.await(() -> status(a) == 1);
        c.pause().stop();
        // Newest first: the word with no results is kept too, ahead of the earlier typed word and
        // the seeded one.
        assertEquals("[\"没有这个词\",\"宇宙\",\"黑洞\"]", PreferenceUtil.getString("search_history_key"));
    }
}
