/*
 * Drives MainActivity through the Ui helpers: launching, switching tabs, waiting for each tab
 * page's loading layout to reach status 0, and raw touches on the tab buttons. Each test starts
 * the server signed out, and tearDown closes all screens through Ui. The tests cover titles and
 * page visibility per tab, a second tap on the open tab starting a refresh, the tab bar dot driven
 * by the "jipush_my_key" preference and the "update_message_dot" event, leaving on the second
 * back, and night mode rebuilding the screen.
 */
package com.welnetro.baikejiemi.activity;

import android.os.SystemClock;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.fragment.DecryptionFragment;
import com.welnetro.baikejiemi.fragment.DiscoveryFragment;
import com.welnetro.baikejiemi.fragment.MyFragment;
import com.welnetro.baikejiemi.fragment.Ui;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, a second tap on the open tab, the message dot, night mode and leaving by back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    /**
     * Reassigned after night mode, since the rebuilt screen is read again from the controller.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Server.start();
        Ui.signOut();
    }

    @After
    public void tearDown() throws Exception {
        Ui.closeAll();
    }

    private void start() {
        // Launched with no intent.
        main = Ui.launch(MainActivity.class, null).get();
    }

    /** A tab's page once its first load has settled. */
    private View page(int tab, Class<? extends android.support.v4.app.Fragment> type) throws Exception {
        View page = Ui.tab(main, tab, type);
        Server.await(() -> ((MyLoadingLayout) page.findViewById(R.id.loading_layout)).getStatus() == 0);
        return page;
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A finger tapping a tab; what follows its lifting runs at the next idle. */
    private void touch(int tab) {
        long t = SystemClock.uptimeMillis();
        // Raw down and up events reach the tab as a finger would, so the check right after sees
        // their immediate effect.
        main.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The tab bar's dot (the my page has a dot of the same id). */
    private int dot() {
        // Searching from the tab bar's parent keeps the lookup off the my page's dot.
        return ((View) main.findViewById(R.id.tab_rg_menu).getParent()).findViewById(R.id.reddot).getVisibility();
    }

    @Test
    public void eachTabShowsItsPageAndTitleAndTheUpdateCheckStaysSilent() throws Exception {
        start();
        View feed = page(R.id.tab_rb_1, DecryptionFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_title_center).getVisibility());
        // Launch starts no activity and shows no update-check toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowToast.showedToast("正在检查更新"));

        View discovery = page(R.id.tab_rb_2, DiscoveryFragment.class);
        assertEquals("发现", title());
        // The earlier page stays alive but hidden after a switch.
        assertFalse(feed.isShown());
        assertTrue(discovery.isShown());
        assertTrue(Ui.tab(main, R.id.tab_rb_3, MyFragment.class).isShown());
        assertEquals("我", title());
        assertFalse(discovery.isShown());
        main.findViewById(R.id.image_right).performClick();
        // The right-hand image on the my tab opens the settings screen.
        Ui.opened(AppSettingActivity.class);
        Ui.tab(main, R.id.tab_rb_1, DecryptionFragment.class);
        assertTrue(feed.isShown());
        assertEquals("", title());
        // After visiting the three tabs the fragment manager holds three fragments.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tappingTheOpenTabAgainRefreshesItsList() throws Exception {
        start();
        View feed = page(R.id.tab_rb_1, DecryptionFragment.class);
        PullRefreshLayout feedRefresh = (PullRefreshLayout) feed.findViewById(R.id.swipeLayout);
        Ui.idle(1000);
        touch(R.id.tab_rb_1);
        // The refresh is already on when the touch returns.
        assertTrue(feedRefresh.isRefreshing());
        Server.await(() -> !feedRefresh.isRefreshing());
        // The refreshed feed starts with ids 3, 12, 13 and 14.
        assertTrue(Ui.ids((RecyclerView) feed.findViewById(R.id.decrytion_recyclerview)).startsWith("[3, 12, 13, 14,"));

        PullRefreshLayout discovery = (PullRefreshLayout) page(R.id.tab_rb_2, DiscoveryFragment.class)
                .findViewById(R.id.swipeLayout);
        touch(R.id.tab_rb_2);
        assertTrue(discovery.isRefreshing());
        Server.await(() -> !discovery.isRefreshing());
        touch(R.id.tab_rb_1);
        // A touch on a tab that is not open switches to it instead of refreshing; the switch shows
        // after the idle.
        assertFalse(feedRefresh.isRefreshing());
        Ui.idle(0);
        assertTrue(feed.isShown());
    }

    @Test
    public void theDotShowsPushedMessagesUntilTheMyTabIsOpened() throws Exception {
        Server.signIn();
        // The stored text stands for a pushed message the dot should report.
        PreferenceUtil.putString("jipush_my_key", "新消息");
        start();
        assertEquals(View.VISIBLE, dot());
        Ui.tab(main, R.id.tab_rb_3, MyFragment.class);
        assertEquals(View.GONE, dot());
        // Opening the my tab clears the stored message as well as hiding the dot.
        assertEquals("", PreferenceUtil.getString("jipush_my_key"));

        PreferenceUtil.putString("jipush_my_key", "新消息");
        // The event makes the screen read the preference again, so the dot comes back.
        EventBus.getDefault().post("", "update_message_dot");
        assertEquals(View.VISIBLE, dot());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        start();
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast("再按一次退出应用"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nightModeRebuildsTheScreenOnTheSamePages() throws Exception {
        ActivityController<MainActivity> controller = Ui.launch(MainActivity.class, null);
        main = controller.get();
        page(R.id.tab_rb_2, DiscoveryFragment.class);
        try {
            // Posting 1 under this tag sets the default night mode to yes.
            EventBus.getDefault().post(1, "update_thememode");
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            // Lets the rebuild run before main is read again from the controller.
            Ui.idle(0);
            main = controller.get();
            assertEquals("发现", title());
            assertTrue(Ui.tab(main, R.id.tab_rb_1, DecryptionFragment.class).isShown());
            // After the rebuild only the discovery page and the feed exist, so two fragments.
            assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        } finally {
            // Night mode is a process-wide default, so it is set back even when an assertion
            // fails, keeping later tests in day mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
