/*
 * Tests the home feed on the main screen's first tab. start launches the main screen, switches to
 * the feed and waits for a given loading status: 0 when rows are shown, 3 when the error page is
 * up. cached counts the rows in the article-list table through the app's DAO session. The tests
 * follow one server with page 1 (PAGE1), a page 2 of 3, 12 and 13, and those same three as
 * recommendations. They check the first load and its caching, a pull that refreshes counts and
 * adds recommendations, paging to the "no more" footer, and what the cache shows offline and after
 * a restart. A last test checks the extras of the screens a row opens.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.ColumnDetailActivity;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.MainActivity;
import com.welnetro.baikejiemi.activity.VideoActivity;
import com.welnetro.baikejiemi.adapter.ColumnMultiItemAdapter;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home feed: shown, cached, refreshed, paged, read from the cache offline, and its rows' screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    /**
     * The ids of page 1 in server order, written as the list renders them for string comparison.
     */
    private static final String PAGE1 = "[14, 1, 2, 6, 4, 5, 15, 8, 9, 10]";
    private ActivityController<MainActivity> main;
    private RecyclerView list;
    private MyLoadingLayout loading;

    @Before
    public void setUp() {
        Server.start();
        Ui.signOut();
    }

    @After
    public void tearDown() throws Exception {
        Server.network(true);
        Ui.closeAll();
    }

    /**
     * The status to wait for: 0 once rows show, 3 for the offline error page.
     */
    private void start(int status) throws Exception {
        main = Ui.launch(MainActivity.class, null);
        View page = Ui.tab(main.get(), R.id.tab_rb_1, DecryptionFragment.class);
        list = (RecyclerView) page.findViewById(R.id.decrytion_recyclerview);
        loading = (MyLoadingLayout) page.findViewById(R.id.loading_layout);
        Server.await(() -> loading.getStatus() == status);
    }

    /** A row's text, or the text of the header row's first view. */
    private String text(int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The header row is a layout rather than a TextView, so its first child holds the text.
        return ((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString();
    }

    private static long cached() {
        return MyApplication.getInstance().getDaoSession().getArticleListDBDao().count();
    }

    @Test
    public void pageOneIsShownAndCachedThenAPullBringsCountsAndRecommendations() throws Exception {
        start(0);
        assertEquals(PAGE1, Ui.ids(list));
        assertEquals("成功为你推荐13条内容", text(0));
        assertEquals(1716181800L, PreferenceUtil.getLong("update_download_key"));
        // The cache is written off the main thread, so this waits until all ten page-1 rows are
        // stored.
        Server.await(() -> cached() == 10);
        Ui.idle(1000);
        assertEquals("为什么夜空是黑的？", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText());

        // Nothing newer on the server: counts are refreshed and what was not shown is recommended.
        int reads = RetrofitClient.getSharedApiService().getArticle(1, 0, null).execute().body().getResult().getRead_count();
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag on the pull layout from y 100 down to y 600, 500 pixels at x 100, which starts a
        // refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // The three recommended ids, 3, 12 and 13, are put in front of page 1.
        Server.await(() -> Ui.ids(list).equals("[3, 12, 13, " + PAGE1.substring(1)));
        assertEquals("成功为你推荐3条内容", text(0));
        // In [3, 12, 13, 14, 1, ...], index 4 is article 1, so its read count must match the
        // server's after the pull.
        assertEquals(reads, ((ColumnMultiItemAdapter) list.getAdapter()).getData().get(4).getRead_count());

        // The page's view made again, then the home tab tapped again: nothing is left to recommend,
        // and scrolling still pages on.
        Ui.remakeView(main.get(), DecryptionFragment.class);
        // The event the home tab posts when tapped again; it must start a refresh at once.
        EventBus.getDefault().post("", "swipe_decryption_page");
        PullRefreshLayout pull = (PullRefreshLayout) layout;
        assertTrue(pull.isRefreshing());
        Server.await(() -> !pull.isRefreshing());
        atTheEnd("没有更多数据");
    }

    private void atTheEnd(String footer) throws Exception {
        // Scrolls to the current last row each time, because a page load grows the item count. The
        // wait ends when the last row is a TextView with the footer text.
        Server.await(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            Ui.idle(20);
            View row = list.getLayoutManager().findViewByPosition(last);
            return row instanceof TextView && ((TextView) row).getText().toString().equals(footer);
        });
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilTheServerHasNoMore() throws Exception {
        start(0);
        // Reaching the last row triggers the next page, which appends 3, 12 and 13 to page 1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Ui.idle(20);
        Server.await(() -> Ui.ids(list).equals(PAGE1.replace("]", ", 3, 12, 13]")));
        atTheEnd("没有更多数据");
    }

    @Test
    public void withoutNetworkTheCacheIsShownElseAPageToRetry() throws Exception {
        // With no network and nothing cached, the page must reach status 3 and show the disconnect
        // toast.
        Server.network(false);
        start(3);
        assertTrue(ShadowToast.showedToast("网络断开"));
        Server.network(true);
        // With the network back, clicking the error page's content retries and loads page 1 into
        // the cache.
        Ui.shown(loading).performClick();
        Server.await(() -> loading.getStatus() == 0 && cached() == 10);
        // Destroyed so the next start is a fresh launch that reads the cache.
        main.pause().stop().destroy();

        // Started again with nothing newer on the server: the cache, then the recommendations.
        start(0);
        // The ten cached rows come highest id first, with the three recommendations put ahead of
        // them.
        assertEquals("[3, 12, 13, 15, 14, 10, 9, 8, 6, 5, 4, 2, 1]", Ui.ids(list));
        main.pause().stop().destroy();
        Server.network(false);
        start(0);
        // Offline only the ten cached rows show, again from 15 down to 1.
        assertEquals("[15, 14, 10, 9, 8, 6, 5, 4, 2, 1]", Ui.ids(list));

        // Back online, the cached rows stand for page 1 and scrolling brings page 2.
        Server.network(true);
        atTheEnd("没有更多数据");
        // Page 2's three ids follow the cached rows, as they would follow page 1.
        assertEquals("[15, 14, 10, 9, 8, 6, 5, 4, 2, 1, 3, 12, 13]", Ui.ids(list));
    }

    @Test
    public void rowsOpenTheColumnTheVideoOrTheArticle() throws Exception {
        start(0);
        Ui.idle(1000);
        Ui.tap(list, 0);
        // The header opens the column screen with its id and date extras.
        Intent column = Ui.opened(ColumnDetailActivity.class);
        assertEquals(1, column.getIntExtra("id", 0));
        assertEquals("2024-05-20", column.getStringExtra("date"));
        Ui.tap(list, 3);
        Intent video = Ui.opened(VideoActivity.class);
        assertEquals(6, video.getIntExtra("video_id", 0));
        // The video and article screens both get the home source text; the article also gets its
        // index.
        assertEquals("首页", video.getStringExtra("source_text"));
        Ui.tap(list, 1);
        Intent article = Ui.opened(DecryptionDetailActivity.class);
        assertEquals(1, article.getIntExtra("article_id", 0));
        assertEquals(1, article.getIntExtra("index", -1));
        assertEquals("首页", article.getStringExtra("source_text"));
    }
}
