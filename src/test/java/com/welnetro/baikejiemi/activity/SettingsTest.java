/*
 * Exercises the settings screen and what it opens under Robolectric, with Server started and the
 * user logged out before each test. An Events recorder collects posted events, and its text is
 * compared in the assertions. Tests drive real views through AccountUi's helpers, confirm dialogs
 * through the latest dialog's btn_exit, and follow started activities by rebuilding them from the
 * intents the shadows captured. Push messages arrive as broadcasts or as PushActivity extras, and
 * their read state is the pair of preference strings joined by unread().
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.CacheUtils;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.ApiServer;

import static com.welnetro.baikejiemi.activity.AccountUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it opens (update, about, privacy), the message list and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Recorder of events posted during one test; its text is compared in the assertions, and it is
     * stopped in tearDown.
     */
    private Events events;

    @Before
    public void setUp() {
        Server.start();
        // Logging out here makes each test start signed out, which the hidden logout row in the
        // logout test relies on.
        CommonUtils.logout();
        events = new Events();
    }

    @After
    public void tearDown() {
        events.stop();
        // The default night mode and the push stop are process-wide, so they are put back here or
        // they would carry into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        JPushInterface.resumePush(RuntimeEnvironment.getApplication());
    }

    private static AppSettingActivity settings() {
        // A fresh screen through create, start and resume, so each call reads switch and cache
        // state anew; tests call it again to see what was kept.
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    private static void confirm() throws Exception {
        // Taps btn_exit in the most recent dialog, the confirming step after the clear-cache and
        // logout taps.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
    }

    @Test
    public void pushAndNightModeSwitchesAreAppliedAndKept() throws Exception {
        AppSettingActivity screen = settings();
        assertTrue(((SwitchCompat) find(screen, R.id.switch_push)).isChecked());
        click(find(screen, R.id.switch_push));
        // Turning the switch off stops push for the whole application, which tearDown resumes.
        assertTrue(JPushInterface.isPushStopped(screen));
        click(find(screen, R.id.switch_day_night));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("[theme 1]", events.toString());

        // A second screen reads the switches back, proving both choices were stored and not just
        // shown.
        screen = settings();
        assertFalse(((SwitchCompat) find(screen, R.id.switch_push)).isChecked());
        assertTrue(((SwitchCompat) find(screen, R.id.switch_day_night)).isChecked());
        click(find(screen, R.id.switch_day_night));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void clearCacheEmptiesTheCacheAndReloadsTheLists() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // 4096 bytes are enough for the size text to differ from "0K".
        Files.write(cached.toPath(), new byte[4096]);
        // A nonzero value here shows that clear cache also resets this key, as checked below.
        PreferenceUtil.putLong("update_download_key", 1L);
        AppSettingActivity screen = settings();
        assertNotEquals("0K", text(screen, R.id.tv_cache_size));
        click(screen.findViewById(R.id.fl_clear_cache));
        confirm();
        assertFalse(cached.exists());
        assertEquals(0L, PreferenceUtil.getLong("update_download_key"));
        // Clearing posts one need_refresh event with value 0 and no other event.
        assertEquals("[need_refresh 0]", events.toString());
        assertEquals("0K", text(settings(), R.id.tv_cache_size));
    }

    @Test
    public void cacheIsMeasuredAndClearedWhenExternalStorageHasNoCacheDir() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage reads as mounted while the external cache dir is null, so CacheUtils
        // has to measure and clear the internal cache without an external one.
        Context noExternalCache = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        File cached = new File(noExternalCache.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[4096]);
        assertNotEquals("0K", CacheUtils.getTotalCacheSize(noExternalCache));
        CacheUtils.clearCache(noExternalCache);
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionEvenWhenItHasExpired() throws Exception {
        // Signed out, the logout row is hidden.
        assertEquals(View.GONE, settings().findViewById(R.id.ll_logout).getVisibility());
        User user = signIn(freshPhone());
        AppSettingActivity screen = settings();
        click(screen.findViewById(R.id.btn_logout));
        confirm();
        Server.await(screen::isFinishing);
        // Both the in-memory flag and the stored user info have to be cleared.
        assertFalse(MyApplication.isLoggedIn || !PreferenceUtil.getString("user_info_key").isEmpty());
        assertEquals(0, RetrofitClient.getApiService().getLikedArticles(1, 10, user.getToken()).execute().body().getStatus());

        // This token was already used for a logout in the first round, so the second logout meets
        // a session that has ended; the app must still clear its own flag.
        MyApplication.isLoggedIn = true;
        MyApplication.userToken = user.getToken();
        screen = settings();
        click(screen.findViewById(R.id.btn_logout));
        confirm();
        Server.await(screen::isFinishing);
        assertFalse(MyApplication.isLoggedIn);
    }

    @Test
    public void updateScreenOpensOnlyWhenTheServerHasANewerVersion() throws Exception {
        AppSettingActivity screen = settings();
        click(screen.findViewById(R.id.tv_check_update));
        // The server data has no newer version yet, so the check ends in the toast and starts
        // nothing.
        Server.await(() -> "已是最新版本".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the server's data has no newer version: this test gives it one
        Field data = ApiServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Server.start() returns the ApiServer whose private data field holds this update object;
        // editing it in place changes what later update checks receive.
        JsonObject update = ((JsonObject) data.get(Server.start())).getAsJsonObject("update");
        update.addProperty("version_code", 10);
        update.addProperty("is_force_update", 1);
        update.addProperty("app_url", "http://127.0.0.1/app.apk");
        try {
            // The finally block restores the version code and force flag even if the wait fails,
            // so later checks see the former update data.
            click(screen.findViewById(R.id.tv_check_update));
            Server.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        } finally {
            update.addProperty("version_code", 9);
            update.addProperty("is_force_update", 0);
        }
        Intent intent = started(screen, UpdateActivity.class);
        UpdateActivity forced = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("发现新版本 1.0.9", text(forced, R.id.tv_version));
        // is_force_update 1 arrives as a forced update, which hides the cancel button.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
        click(forced.findViewById(R.id.btn_update));
        // The update button opens app_url as the started intent's data.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(forced).getNextStartedActivity().getDataString());

        // The same intent with force_update false gives a screen whose cancel button shows and
        // finishes it.
        intent.putExtra("force_update", false);
        UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        click(later.findViewById(R.id.btn_cancel));
        assertTrue(later.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndPolicyItsTitle() throws Exception {
        AppSettingActivity screen = settings();
        click(screen.findViewById(R.id.tv_about));
        Activity about = Robolectric.buildActivity(AboutusActivity.class, started(screen, AboutusActivity.class)).setup().get();
        assertEquals("版本号：" + MyApplication.versionName, text(about, R.id.appname_aboutus));
        click(screen.findViewById(R.id.tv_privacy));
        Activity policy = Robolectric.buildActivity(PolicyActivity.class, started(screen, PolicyActivity.class)).setup().get();
        assertEquals("隐私条款", text(policy, R.id.tv_title));
        // The flag extra 1 switches the title from the privacy text above to the terms text.
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("flag", 1);
        assertEquals("使用协议", text(Robolectric.buildActivity(PolicyActivity.class, terms).setup().get(), R.id.tv_title));
    }

    private static String unread() {
        // Joins both push flags with "|"; a bare "|" means both are empty, that is, read.
        return PreferenceUtil.getString("jipush_key") + "|" + PreferenceUtil.getString("jipush_my_key");
    }

    /** A started screen as "Class key=value source". */
    private static String target(Intent intent, String key) {
        // getShortClassName gives ".activity.DecryptionDetailActivity" for a class in the app's
        // activity package, and removing ".activity." leaves the simple name; with key article_id,
        // value 12 and source 我的消息 the result is "DecryptionDetailActivity article_id=12 我的消息".
        return intent.getComponent().getShortClassName().replace(".activity.", "") + " " + key + "="
                + intent.getExtras().get(key) + " " + intent.getStringExtra("source_text");
    }

    @Test
    public void messagesOpenTheirTargetsAndMarkPushesRead() throws Exception {
        PreferenceUtil.putString("jipush_key", "新消息");
        PreferenceUtil.putString("jipush_my_key", "新消息");
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = find(screen, R.id.message_recyclerview);
        List<?> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        Server.await(() -> rows.size() == 4);
        // Opening the message list clears both flags, hence the bare "|", and posts
        // update_myfragment and dot.
        assertEquals("| [update_myfragment, dot]", unread() + " " + events);

        assertEquals("今日解密", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_title))
                .getText().toString());
        tap(list, 0);
        Intent column = started(screen, ColumnDetailActivity.class);
        assertEquals("1 2024-05-20", column.getIntExtra("id", 0) + " " + column.getStringExtra("date"));
        tap(list, 1);
        assertEquals("DecryptionDetailActivity article_id=12 我的消息",
                target(started(screen, DecryptionDetailActivity.class), "article_id"));
        tap(list, 3);
        assertEquals("DecryptionSubjectActivity topic_id=2 我的消息",
                target(started(screen, DecryptionSubjectActivity.class), "topic_id"));

        Object first = rows.get(0);
        // The reload is proved by the first row being a new object, since the count alone stays 4.
        screen.onRefresh();
        Server.await(() -> rows.size() == 4 && rows.get(0) != first);
    }

    @Test
    public void pushIsMarkedUnreadAndOpeningItShowsTheArticleThenTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新文章"));
        // Delivery runs on the main looper, so this idle comes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // A received notification sets both flags to 新消息 and posts the same two events as the
        // message list.
        assertEquals("新消息|新消息 [update_myfragment, dot]", unread() + " " + events);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3,\"para\":12}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("|", unread());
        Intent push = shadowOf(app).getNextStartedActivity();
        // The screen is started from the application context, so it carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((push.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        ShadowActivity.IntentForResult article = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("DecryptionDetailActivity article_id=12 推送", target(article.intent, "article_id"));
        // Returning from the article makes PushActivity start MainActivity and finish.
        shadowOf(screen).receiveResult(article.intent, Activity.RESULT_OK, null);
        started(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    private static Intent pushed(String extras) {
        // Returns the intent PushActivity started for result, or null when it started none and
        // finished; a screen that did neither throws on target.intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra("extras", extras);
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult target = shadowOf(screen).getNextStartedActivityForResult();
        return target == null && screen.isFinishing() ? null : target.intent;
    }

    @Test
    public void pushRoutesColumnsAndTopicsAndClosesOnBadExtras() {
        // 1716206400 s is 2024-05-20 12:00 UTC
        Intent column = pushed("{\"type\":1,\"para\":3,\"push_at\":\"1716206400\"}");
        // Type 1 opens the column whose id is para, with push_at turned into the date extra.
        assertEquals("ColumnDetailActivity date=2024-05-20 推送", target(column, "date"));
        assertEquals(3, column.getIntExtra("id", 0));
        assertEquals("DecryptionSubjectActivity topic_id=5 推送", target(pushed("{\"type\":2,\"para\":5}"), "topic_id"));
        // An empty string, cut-off JSON, an unknown type and a non-numeric push_at must each leave
        // nothing started and the screen finished.
        for (String bad : new String[] {"", "{", "{\"type\":9,\"para\":1}", "{\"type\":1,\"para\":3,\"push_at\":\"x\"}"}) {
            assertNull(bad, pushed(bad));
        }
    }
}
