/*
 * Tests the daily quiz for a signed-in user on a local server, with the test itself registered on
 * the EventBus to record each "need_refresh" post. Today's test is fetched from the discoveries
 * API and handed to the panel; submitting an answer starts the result page, which is built and
 * waited on, and the server's stored choice is read back. Other tests cover refused submits,
 * closing by a touch outside the panel, paging the list of past tests, and a failed later page set
 * up by editing the server's test map through reflection. The tall 1600dp screen keeps every list
 * row laid out, so child indexes match adapter positions.
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.result.DailyTestBean;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.UrlUtils;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily quiz: answering today's test from the discovery panel, the result page, and the list
 * of past tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class QuizTest {

    /**
     * Test ids posted under "need_refresh", in order.
     */
    private final List<Integer> refreshed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Server.start();
        Server.signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The login state is static, so it is cleared for later test classes.
        MyApplication.userToken = null;
        MyApplication.isLoggedIn = false;
    }

    @Subscriber(tag = "need_refresh")
    private void needRefresh(int testId) {
        refreshed.add(testId);
    }

    private DailyTestBean today() throws Exception {
        // Fetched fresh each time, so getIs_choice reflects what the server has stored.
        return RetrofitClient.getSharedApiService().getDiscoveries(1, 10, MyApplication.userToken)
                .execute().body().getResult().getDaily_test();
    }

    private DailyTestActivity panel(DailyTestBean test) {
        // ButterKnife drops a click until the main looper has run since the last one.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DailyTestActivity.class,
                new Intent().putExtra("decryption", test).putExtra("top", 300)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TestResultActivity result(Intent intent) throws Exception {
        final TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        final LoadingLayout loading = (LoadingLayout) result.findViewById(R.id.loading_layout);
        // The page starts on its empty content (status 0) and fills it, or shows the error page.
        Server.await(() -> loading.getStatus() == 2 || !text(result, R.id.tv_explain).isEmpty());
        return result;
    }

    @Test
    public void answerTodaysTestRightThenWrongShowsTheVerdict() throws Exception {
        DailyTestBean test = today();
        assertEquals(0, test.getIs_choice());
        String[] verdicts = {"回答正确！", "回答错误，正确答案是“降低”。"};
        // Index 1 is the right answer and 0 the wrong one; the stored choice is one-based, so 2
        // and then 1.
        int[] picks = {1, 0};
        for (int i = 0; i < 2; i++) {
            DailyTestActivity panel = panel(test);
            assertEquals(test.getTest_question(), text(panel, R.id.tv_question));
            RadioGroup group = (RadioGroup) panel.findViewById(R.id.rg_decryption);
            assertEquals("降低", ((TextView) group.getChildAt(1)).getText().toString());
            group.getChildAt(picks[i]).performClick();
            panel.findViewById(R.id.tv_submit).performClick();
            // Consumes the start so the result page can be built from it.
            Intent next = shadowOf(panel).getNextStartedActivity();
            TestResultActivity result = result(next);
            assertEquals(test.getTest_question(), text(result, R.id.tv_topic));
            assertTrue(text(result, R.id.tv_explain), text(result, R.id.tv_explain).startsWith(verdicts[i]));
            assertEquals(picks[i] + 1, today().getIs_choice());
            // The discovery card reloads on the answered test's id; the panel closes on the result.
            assertEquals(Integer.valueOf(test.getTest_id()), refreshed.get(i));
            // Delivering the result is what closes the panel.
            shadowOf(panel).receiveResult(next, Activity.RESULT_OK, null);
            assertTrue(panel.isFinishing());
            if (i == 0) {
                result.findViewById(R.id.image_right).performClick();
                // The popup view tagged 4 is taken as the copy entry.
                View copy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewWithTag(4);
                copy.performClick();
                ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard holds the link built by dtDetailUrl for this test with "1".
                assertEquals(UrlUtils.dtDetailUrl(test.getTest_id(), "1"),
                        clip.getPrimaryClip().getItemAt(0).getText().toString());
                // Idling first keeps ButterKnife from dropping the click that follows the copy.
                shadowOf(Looper.getMainLooper()).idle();
                result.findViewById(R.id.tv_more).performClick();
                assertEquals(TestListActivity.class.getName(),
                        shadowOf(result).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void submitIsRefusedWithoutAChoiceOrALoginAndAServerRefusalShowsTheError() throws Exception {
        DailyTestActivity panel = panel(today());
        // With no choice made, submit only shows a toast and starts nothing.
        panel.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择一个答案", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(panel).getNextStartedActivity());

        // An unknown test id ends on the error status, and no refresh is posted.
        TestResultActivity result = result(new Intent().putExtra("test_id", 999).putExtra("index", 0));
        assertEquals(2, ((LoadingLayout) result.findViewById(R.id.loading_layout)).getStatus());
        assertTrue(refreshed.isEmpty());

        MyApplication.userToken = null;
        // The idle lets ButterKnife accept the next click after the earlier submit.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) panel.findViewById(R.id.rg_decryption)).getChildAt(0).performClick();
        panel.findViewById(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyATouchOutsideThePanelClosesIt() throws Exception {
        DailyTestActivity panel = panel(today());
        View ll = panel.findViewById(R.id.ll);
        // A touch just inside the panel's top edge leaves it open; the second, just below its
        // bottom, closes it.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ll.getTop() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(panel.isFinishing());
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ll.getBottom() + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.isFinishing());
    }

    private static boolean pagedToTheEnd(RecyclerView rv) {
        // Six children are the five tests plus the footer, which shows the end-of-data text.
        return rv.getAdapter().getItemCount() == 6 && rv.getChildCount() == 6
                && "没有更多数据".equals(((TextView) rv.getChildAt(5)).getText().toString());
    }

    @Test
    public void listPagesAndOpensATest() throws Exception {
        final TestListActivity list = Robolectric.buildActivity(TestListActivity.class).setup().get();
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.test_recyclerview);
        // Page 1 holds all five tests, newest first; binding the load-more row asks for page 2,
        // which is empty and ends paging.
        Server.await(() -> pagedToTheEnd(rv));
        View row = rv.getChildAt(0);
        assertEquals("2024-05-20 星期一", ((TextView) row.findViewById(R.id.tv_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_week)).getText());
        assertEquals("在高原上烧水，水的沸点会怎样？", ((TextView) row.findViewById(R.id.tv_subject)).getText().toString());

        row.findViewById(R.id.iv_spread).performClick();
        // The row is read again after the wait, since expanding may rebind it.
        Server.await(() -> rv.getChildAt(0).findViewById(R.id.tv_submit).getVisibility() == View.VISIBLE);
        row = rv.getChildAt(0);
        row.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) row.findViewById(R.id.rg_decryption)).getChildAt(2).performClick();
        row.findViewById(R.id.tv_submit).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("test_id", 0));
        assertEquals(2, open.getIntExtra("index", 0));

        // Pull to refresh starts again from page 1 rather than adding to the list.
        final PullRefreshLayout pull = (PullRefreshLayout) list.findViewById(R.id.swipeLayout);
        // Set directly, as a pull would, then the wait requires the refresh to end with the list
        // back at the same six rows.
        pull.setRefreshing(true);
        Server.await(() -> !pull.isRefreshing() && pagedToTheEnd(rv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedLaterPageOffersARetry() throws Exception {
        // Six more tests on the server fill page 1; the last, which has no choices, fails page 2.
        Field field = ApiServer.class.getDeclaredField("tests");
        field.setAccessible(true);
        // Reads the private tests map of the server instance that Server.start returns, then
        // copies test 1 under ids 101 to 106.
        Map<Integer, JsonObject> tests = (Map<Integer, JsonObject>) field.get(Server.start());
        for (int id = 101; id <= 106; id++) {
            JsonObject test = tests.get(1).deepCopy();
            test.addProperty("test_id", id);
            tests.put(id, test);
        }
        tests.get(106).remove("choices");
        try {
            TestListActivity list = Robolectric.buildActivity(TestListActivity.class).setup().get();
            final RecyclerView rv = (RecyclerView) list.findViewById(R.id.test_recyclerview);
            Server.await(() -> {
                // Eleven tests fill positions 0 to 9 with page 1 and leave the footer at 10;
                // scrolling on each poll keeps the footer laid out so it can be read.
                rv.scrollToPosition(10);
                View footer = rv.getLayoutManager().findViewByPosition(10);
                return footer != null && "加载失败，请点我重试".equals(((TextView) footer).getText().toString());
            });
        } finally {
            // Removes every id above 100 so the map is back to its own tests, even when the wait
            // fails.
            tests.keySet().removeIf(id -> id > 100);
        }
    }
}
