/*
 * Drives VideoActivity under Robolectric with Server started and no user token at the start and
 * end of each test. open() builds the screen for one video id and pulls the activity's
 * TrialVodVideoView and that view's inner IPlayer out through reflection, so tests can read
 * playback state, position and report URL directly. network() sets the connectivity type the
 * screen sees, and head() reads the first video of the server's list for an id. Time passes
 * through idle(seconds), which steps the main looper in half seconds so that playback and trial
 * timers fire along the way.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.vod.view.TrialVodVideoView;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.VideoAdapter;
import com.welnetro.baikejiemi.bean.VideoBean;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.view.VideoListItemView;
import com.weavey.loading.lib.LoadingLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video list screen against the replacement server and the player stand-in: auto-play of the requested video,
 * the play report, replay, the trial limit, like and need_refresh, the no-wifi prompt, scrolling and tap to play, full
 * screen, and a missing or wrong id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    private Context app;
    private VideoActivity activity;
    /**
     * Set by open() from private fields; media is the IPlayer inside the view, read for position,
     * duration and report parameters.
     */
    private TrialVodVideoView player;
    private IPlayer media;
    private RecyclerView list;

    @Before
    public void setUp() {
        Server.start();
        app = RuntimeEnvironment.getApplication();
        // This is also the @After method, so the token is cleared both before and after each test.
        signOut();
    }

    @After
    public void signOut() {
        MyApplication.userToken = null;
    }

    private void network(int type) {
        // Reports an active, connected network of the given ConnectivityManager type, which
        // decides whether the screen plays or prompts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private VideoListItemView open(int id) throws Exception {
        activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("video_id", id).putExtra("source_text", "t")).setup().get();
        // The player fields of VideoActivity and of VodVideoView are private, so reflection
        // reaches them.
        Field f = VideoActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        player = (TrialVodVideoView) f.get(activity);
        f = VodVideoView.class.getDeclaredField("player");
        f.setAccessible(true);
        media = (IPlayer) f.get(player);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view_video);
        // Waits until the first row is laid out, then returns it as the row of the requested
        // video.
        Server.await(() -> list.getLayoutManager().findViewByPosition(0) != null);
        return (VideoListItemView) list.getLayoutManager().findViewByPosition(0);
    }

    private static VideoBean head(int id, String token) throws Exception {
        // Gives the first video of the server's list for an id; tests read its counts before and
        // after an action.
        return RetrofitClient.getSharedApiService().getArticleVideos(id, token).execute().body().getResult().getList().get(0);
    }

    private void idle(int seconds) {
        // Steps in 500 ms, so timers due within the span fire in order; for example, idle(66) is
        // 132 steps, 66 s.
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void requestedVideoPlaysOnWifiAndItsPlayIsReported() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The play count is read before opening, to compare with the count after the report.
        int before = head(6, null).getPlay_count();
        VideoListItemView item = open(6);
        Server.await(() -> player.isPlaying());
        assertEquals("一分钟看懂锂电池", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertEquals(item.findViewById(R.id.fl_holder), player.getParent());
        // the "高清" definition of the server's media data, its length from the URL
        assertTrue(((IMediaDataPlayer) media).getReportParams().getString("url").contains("/vod/vu_lithium01/21.mp4"));
        // 65000 ms is a 65 s video.
        assertEquals(65000, media.getDuration());
        Server.await(() -> head(6, null).getPlay_count() == before + 1);
        // 66 s passes the 65 s length, so playback has ended.
        idle(66);
        assertFalse(player.isPlaying());
        // 重播 plays it again from the start
        ArrayList<View> replay = new ArrayList<>();
        player.findViewsWithText(replay, "重播", View.FIND_VIEWS_WITH_TEXT);
        replay.get(0).performClick();
        Server.await(() -> player.isPlaying());
        // A position under 1000 ms shows that the replay started from the beginning.
        assertTrue(media.getCurrentPosition() < 1000);
    }

    @Test
    public void trialVideoStopsAtItsTrialLengthWhateverRestartsIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        open(10);
        Server.await(() -> player.isPlaying());
        // The toast names a 30 s trial.
        assertEquals("该片为试看片,试看时长30秒..", ShadowToast.getTextOfLatestToast());
        // At 29 s it still plays; 2 s more, past 30 s, it has stopped.
        idle(29);
        assertTrue(player.isPlaying());
        idle(2);
        assertFalse(player.isPlaying());
        assertEquals("试看结束", ShadowToast.getTextOfLatestToast());

        // A plain play restarts from 0 and is stopped again after 31 s.
        player.performPlayClick();
        Server.await(() -> player.isPlaying());
        assertTrue(media.getCurrentPosition() < 1000);
        idle(31);
        assertFalse(player.isPlaying());
        // Seeking to 90%, past the trial end, does not resume playback.
        player.uiListener.onSeekTo(0.9f);
        idle(1);
        assertFalse(player.isPlaying());
        // Changing the definition plays again, but playback stops within the trial too.
        player.uiListener.onSetDefinition(2);
        Server.await(() -> player.isPlaying());
        idle(31);
        assertFalse(player.isPlaying());
    }

    @Test
    public void likeNeedsSignInThenReachesTheServer() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoListItemView item = open(13);
        TextView like = (TextView) item.findViewById(R.id.tv_like);
        // Signed out, the like tap opens LoginActivity instead.
        like.performClick();
        idle(1); // ButterKnife's click debouncing lets the next click through once the looper ran
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String token = Server.signIn().getToken();
        int count = head(13, token).getLike_count();
        like.performClick();
        // The like text shows the new count once the server accepts it.
        Server.await(() -> like.getText().toString().equals(String.valueOf(count + 1)));
        assertEquals(1, head(13, token).getArticle_is_like());
        assertEquals(count + 1, head(13, token).getLike_count());

        // unliked elsewhere: need_refresh reloads and copies the like state onto the rows
        RetrofitClient.getSharedApiService().likeArticle(13, 0, token).execute();
        EventBus.getDefault().post(1, "need_refresh");
        // The bean is taken before the refresh lands, so the wait checks that this same row object
        // is updated.
        VideoBean bean = ((VideoAdapter) list.getAdapter()).getData().get(0);
        Server.await(() -> bean.getArticle_is_like() == 0);
    }

    @Test
    public void scrollingHandsTheTurnToTheNextRowWhichPlaysOnTap() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoListItemView first = open(6);
        Server.await(() -> player.isPlaying());
        idle(5);
        // Scrolling two thirds of the row height plus 10 px moves the first row mostly off screen,
        // handing the turn to the next row.
        list.scrollBy(0, first.getHeight() * 2 / 3 + 10);
        idle(1);
        VideoListItemView next = (VideoListItemView) list.getLayoutManager().findViewByPosition(1);
        assertEquals("更多视频", ((TextView) activity.findViewById(R.id.rl_title).findViewById(R.id.tv_title)).getText());
        // The player is detached and stopped, and the first row shows its cover again.
        assertEquals(null, player.getParent());
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_thumb).getVisibility());

        next.findViewById(R.id.iv_thumb).performClick();
        Server.await(() -> player.isPlaying());
        assertEquals(next.findViewById(R.id.fl_holder), player.getParent());
        String vu = ((VideoAdapter) list.getAdapter()).getData().get(1).getVideo_unique();
        // The report URL holds the next row's video_unique, so the tapped row's video is the one
        // playing.
        assertTrue(((IMediaDataPlayer) media).getReportParams().getString("url").contains("/vod/" + vu + "/"));

        // back on the first row it goes on where it was left; played again after its end, it starts over
        list.scrollBy(0, -(first.getHeight() * 2 / 3 + 10));
        idle(1);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_thumb).performClick();
        // The first row had played about 5 s, so a position over 4000 ms means it resumed instead
        // of restarting.
        Server.await(() -> player.isPlaying() && media.getCurrentPosition() > 4000);
        // From about 5 s, 61 s more passes the 65 s end.
        idle(61);
        assertFalse(player.isPlaying());
        player.performPlayClick();
        Server.await(() -> player.isPlaying());
        // After the end, play starts over at a position under 1000 ms.
        assertTrue(media.getCurrentPosition() < 1000);
    }

    @Test
    public void withoutWifiAPromptAsksFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        VideoListItemView item = open(6);
        idle(1);
        View prompt = item.findViewById(R.id.ll_no_wifi);
        // On mobile data the row prompts before playing.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertFalse(player.isPlaying());
        // wifi comes back: the prompt gives way to the cover
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(1);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.fl_thumb).getVisibility());

        // The active network is still mobile, so a tap on the cover asks again.
        item.findViewById(R.id.iv_thumb).performClick();
        idle(1);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // tv_start gives consent, and playback begins with the prompt hidden.
        item.findViewById(R.id.tv_start).performClick();
        Server.await(() -> player.isPlaying());
        assertEquals(View.INVISIBLE, prompt.getVisibility());

        // the row rebound to another video keeps neither the hidden cover nor the consent of the last
        item.bind(((VideoAdapter) list.getAdapter()).getData().get(1), activity, "t");
        assertEquals(View.VISIBLE, item.findViewById(R.id.fl_thumb).getVisibility());
        item.findViewById(R.id.iv_thumb).performClick();
        idle(1);
        assertEquals(View.VISIBLE, prompt.getVisibility());
    }

    @Test
    public void fullScreenAndBackKeepPlaying() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        VideoListItemView item = open(6);
        Server.await(() -> player.isPlaying());
        player.uiListener.onRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Full screen moves the player into the window's content view.
        assertEquals(android.R.id.content, ((View) player.getParent()).getId());
        activity.onBackPressed();
        idle(1);
        assertEquals(item.findViewById(R.id.fl_holder), player.getParent());
        // Back leaves full screen, puts the player back in its row and keeps it playing.
        assertTrue(player.isPlaying());
        // paused, it goes full screen and back as well
        player.uiListener.onClickPlay();
        player.uiListener.onRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.onBackPressed();
        idle(1);
        assertEquals(item.findViewById(R.id.fl_holder), player.getParent());
        assertFalse(player.isPlaying());
        // The back that leaves full screen does not finish the activity; the next one does.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingOrWrongVideoIdIsRefused() throws Exception {
        // Built with create alone and no video_id, the screen finishes at once with a toast;
        // destroy then ends it.
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).create();
        assertTrue(c.get().isFinishing());
        assertEquals("缺少视频ID", ShadowToast.getTextOfLatestToast());
        c.destroy();

        // an article that is no video: the server's message and the error page (not "no network")
        activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("video_id", 1)).setup().get();
        Server.await(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoadingLayout.Error, ((LoadingLayout) activity.findViewById(R.id.loading_layout)).getStatus());
    }
}
