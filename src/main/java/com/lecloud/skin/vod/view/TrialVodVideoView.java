/*
 * Extends the SDK's VOD video view with a player UI controller, a trial-viewing limit, an ad
 * countdown label, remembered playback positions and rotation that moves the view between parents.
 * Player and ad events reach notifyPlayerEvent and onInterceptAdEvent, which drive the
 * controller's loading, prompt and visibility state. The first-frame status starts a
 * ProgressTicker whose ticks, run through TrialHandler, push play state, duration and position to
 * the controller. Once the position reaches the trial length, a tick sends message 1, which stops
 * and releases the player. savedPosition carries the last non-zero position across retries,
 * definition switches and pauses, and event 200 seeks back to it. uiListener turns controller
 * clicks into play/pause, seek, definition and orientation actions.
 */
package com.lecloud.skin.vod.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseLongArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.IVodPlayer;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.lecloud.skin.R;
import com.lecloud.skin.ui.PlayerUiController;
import com.lecloud.skin.ui.UiEventListener;
import com.lecloud.skin.ui.utils.ScreenUtils;
import com.lecloud.skin.ui.utils.timer.ProgressTicker;
import com.lecloud.skin.ui.utils.timer.TickListener;
import com.lecloud.skin.ui.impl.LetvVodUICon;
import com.lecloud.skin.ui.view.replay.RePlayListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TrialVodVideoView extends VodVideoView {
    /**
     * Created lazily by getProgressTicker and set to null by stopTicker, so each startTicker after
     * a stop builds a new ticker.
     */
    protected ProgressTicker progressTicker;
    /**
     * Removed and set to null by hideOverlay; while it is shown, a configuration change re-fits
     * the cover.
     */
    FrameLayout overlayView;
    protected PlayerUiController uiController;
    /**
     * Created on the first 7005 ad event and reused afterwards; it is removed from this layout on
     * events 205, 0, 7006 and 7008 and in resetPlayer.
     */
    TextView adCountdownView;
    /**
     * Last non-zero player position in milliseconds, written only by savePosition.
     * resetPlaybackState and resetPlayer set it back to 0, so event 200 then skips its seek.
     */
    private long savedPosition;
    /**
     * Definition keys mapped to display names. The controller receives the values in map order,
     * and onSetDefinition indexes the keys in the same LinkedHashMap order, so one position refers
     * to the same entry in both.
     */
    private LinkedHashMap<String, String> definitions;
    /**
     * Keeps the trial-length toast to one per playback; event 202, trial end, onDestroy and
     * resetPlayer clear it.
     */
    private boolean trialTipShown;
    /**
     * Set when a tick finds the trial expired, so that only one message 1 is queued. While it
     * stays set, a play click restarts through retry instead of resume.
     */
    private boolean trialEndPending;
    /**
     * True from status 500004 until 500005 or 500006; a pause click is ignored while it is set.
     */
    private boolean buffering;
    private VideoStateListener stateListener;
    /**
     * 横纵屏正确时视频的宽高
     */
    private int portraitWidth;
    /**
     * The four sizes are recorded only by onSizeChanged while the screen is landscape, and are
     * applied by onConfigurationChanged when the controller reports its size locked.
     */
    private int portraitHeight;
    private int landscapeWidth;
    private int landscapeHeight;
    /**
     * Position in milliseconds keyed by videoId. detachFromParent writes it, and onStart reads it
     * once and deletes it.
     */
    private SparseLongArray positionCache = new SparseLongArray();
    /**
     * 用于唯一标示一个视频
     */
    private int videoId;
    /**
     * Lets onFirstStart fire only once per videoId; setVideoId clears it only when the id actually
     * changes.
     */
    private boolean firstStartNotified;
    /**
     * Set in onStart and cleared in resetPlayer; uiListener ignores rotation requests while it is
     * false.
     */
    private boolean started;
    /**
     * 当前页面是否是可以横竖屏切换的状态
     */
    private boolean rotateEnabled;

    public TrialVodVideoView(Context context) {
        super(context);
        // Runs after field initialisers such as handler and uiListener, so initView can hand
        // uiListener to the controller.
        initView(context);
    }

    @Override
    public void setSurface(Surface surface) {
        // Without a network connection the surface is not given to the player at all.
        if (NetworkUtils.hasConnect(context)) {
            player.setDisplay(surface);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        uiController.performClick();
    }

    @Override
    public void onNotSupport(int mode) {
        Toast.makeText(context, "not support current mode " + mode, Toast.LENGTH_LONG).show();
    }

    /**
     * The period is used only when the ticker is first created; later calls return the existing
     * ticker and ignore it.
     */
    public ProgressTicker getProgressTicker(long period) {
        if (progressTicker == null) {
            progressTicker = new ProgressTicker(new TickListener() {
                @Override
                public void onTick() {
                    if (uiController != null && player != null) {
                        // Through the handler rather than View.post, which holds a detached view's
                        // runnables until it is attached again, so the trial check runs even then.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 检查视频试看状态
                                if (isTrialExpired() && handler != null && !trialEndPending) {
                                    trialEndPending = true;
                                    handler.sendEmptyMessage(1);
                                }

                                uiController.setPlayState(player.isPlaying());
                                uiController.setDuration(player.getDuration());
                                // While the user drags the seek bar the position is not pushed, so
                                // the bar is not pulled back; a position beyond the duration is
                                // also skipped.
                                if (!seeking && player.getCurrentPosition() <= player.getDuration()) {
                                    // A reported position of 0 shows savedPosition instead, so the
                                    // bar keeps the remembered point until the player reports a
                                    // real one.
                                    if (player.getCurrentPosition() == 0) {
                                        uiController.setCurrentPosition(savedPosition);
                                    } else {
                                        uiController.setCurrentPosition(player.getCurrentPosition());
                                    }
                                }
                            }
                        });

                    }

                }
            }, period);
        }
        return progressTicker;
    }

    private boolean isTrialEnabled() {
        // getTryLookTime is in seconds, as isTrialExpired compares it with the position divided by
        // 1000. A limit applies only when getNeedbuy is 1 and the time is positive.
        return getNeedbuy() == 1 && getTryLookTime() > 0;
    }

    private boolean isTrialExpired() {
        long currentPosition = player.getCurrentPosition();
        // Integer division truncates: with a 60 s limit, 59999 ms gives 59 and is not expired,
        // while 60000 ms gives 60 and is.
        return isTrialEnabled() && currentPosition / 1000 >= getTryLookTime();
    }

    /**
     * 子类可覆写该方法
     */
    protected void setEnableSensor(PlayerUiController uiController) {

    }

    private void initView(Context context) {
        uiController = new LetvVodUICon(context);
        uiController.setPlayState(false);
        uiController.initControls();
        setEnableSensor(uiController);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The controller view fills this layout; the ad countdown is later added over it with
        // bringChildToFront.
        addView(uiController.getView(), params);
        uiController.setRePlayListener(new RePlayListener() {

            @Override
            public Bundle getReportParams() {
                return ((IMediaDataPlayer) player).getReportParams();
            }

            @Override
            public void onReplay() {
                // A replay with auto play off first turns auto play on, so the retry starts
                // playing.
                if (!mVideoAutoPlay) {
                    mVideoAutoPlay = true;
                    setVideoAutoPlay(mVideoAutoPlay);
                }

                // Saved before retry so that event 200 seeks back to it; savePosition keeps the
                // old value if the player reports 0.
                savePosition();
                player.retry();
            }
        });
        uiController.setLetvVodUIListener(uiListener);
        uiController.setVrDisplayMode(false);

    }

    /**
     * Clearing the reference forces startTicker to build a new ticker next time.
     */
    private void stopTicker() {
        if (progressTicker != null) {
            progressTicker.stop();
            progressTicker = null;
        }
    }

    /**
     * Creates the ticker with a 500 ms period if none exists, then starts it.
     */
    private void startTicker() {
        if (progressTicker == null) {
            getProgressTicker(500);
        }
        if (progressTicker != null) {
            progressTicker.start();
        }
    }

    /**
     * True between onStartSeek and onStopSeek or event 209; ticks skip position updates while it
     * is set.
     */
    private boolean seeking = false;

    public void setVideoStateListener(VideoStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setVideoId(int videoId) {
        // Setting the same id again leaves firstStartNotified alone, so onFirstStart is not
        // repeated.
        if (this.videoId != videoId) {
            firstStartNotified = false;
            this.videoId = videoId;
        }
    }

    /**
     * onPause and onResume overwrite this with false and true.
     */
    public void setRotate(boolean canRotate) {
        this.rotateEnabled = canRotate;
    }

    /**
     * TrialHandler holds this view only weakly, so a queued message does not keep it reachable,
     * and messages for a collected view are dropped.
     */
    TrialHandler handler = new TrialHandler(this);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Landscape size gives the portrait target: the portrait width is the landscape height and
        // the portrait height is 9/16 of it. For 1920 × 1080, portrait is 1080 × 607, since 1080 ×
        // 9 / 16 truncates from 607.5.
        if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            portraitWidth = h;
            portraitHeight = h * 9 / 16;
            landscapeWidth = w;
            landscapeHeight = h;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // With the size locked, the recorded size for the new orientation is restored, and the
        // controller switch and super call are skipped.
        if (uiController != null && uiController.isSizeLocked()) {
            if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                getLayoutParams().width = portraitWidth;
                getLayoutParams().height = portraitHeight;
            } else {
                getLayoutParams().width = landscapeWidth;
                getLayoutParams().height = landscapeHeight;
            }
        } else {
            if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                uiController.switchOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this);
            } else {
                uiController.switchOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this);
            }
            // In panorama mode, VR display and the sensor are switched off after every orientation
            // change.
            if (hasPanoView()) {
                uiController.setVrDisplayMode(false);
                uiController.setSensorEnabled(false);
            }
            super.onConfigurationChanged(newConfig);

            // The cover's box depends on orientation, so a visible overlay is re-fitted after the
            // change.
            if (overlayView != null && overlayView.isShown()) {
                resizeCover();
            }
        }
    }

    @Override
    protected void onInterceptVodMediaDataSuccess(int event, Bundle bundle) {
        super.onInterceptVodMediaDataSuccess(event, bundle);

        VideoHolder videoHolder = (VideoHolder) bundle.getParcelable("data");
        definitions = videoHolder.getVtypes();
        // 获取播放的视频的Info
        String title = videoHolder.getTitle();
        if (!TextUtils.isEmpty(title)) {
            uiController.setTitle(title);
        }
        // The selected key is looked up in the same map to find the display name the controller
        // marks as current.
        String urlType = onInterceptSelectDefiniton(definitions, videoHolder.getDefaultVtype());
        String defaultDefinition = definitions.get(urlType);
        ArrayList<String> currentDefinitions = new ArrayList<String>(videoHolder.getVtypes().values());
        uiController.setDefinitions(currentDefinitions, defaultDefinition);
        // Cover and logo both come from the cover configuration of the parcelled VideoHolder.
        uiController.showCover(((VideoHolder) bundle.getParcelable("data")).getCoverConfig());
        uiController.showLogo(((VideoHolder) bundle.getParcelable("data")).getCoverConfig());
    }

    @Override
    protected void onInterceptMediaDataError(int event, Bundle bundle) {
        super.onInterceptMediaDataError(event, bundle);
        // Loading and prompts are cleared before the error is shown.
        uiController.hideLoading();
        uiController.hidePrompts();
        uiController.showError(event, bundle);
    }

    /**
     * Used on event 202 and at trial end. It pushes the final duration and position, sets
     * savedPosition to 0 so the next start begins at zero, and stops the ticker.
     */
    private void resetPlaybackState() {
        uiController.setPlayState(false);
        if (uiController != null && player != null) {
            uiController.setDuration(player.getDuration());
            uiController.setCurrentPosition(player.getCurrentPosition());
        }
        savedPosition = 0;
        stopTicker();
    }

    @Override
    protected void prepareVideoSurface() {
        // Panorama sources use the pano surface from mPanoEvent and hide the VR button. Every
        // touch on the controller is forwarded to that surface and consumed by returning true.
        if (hasPanoView() && mPanoEvent != null) {
            surfaceView = mPanoEvent.getPanoVideoView();
            mPanoEvent.setPlayerPropertyListener();
            setVideoView(surfaceView);
            mPanoEvent.init();
            uiController.setVrButtonVisible(false);
            uiController.setPanoramaMode(true);
            ((LetvVodUICon) uiController).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((BasePanoSurfaceView) surfaceView).onPanoTouch(v, event);
                    return true;
                }
            }
            );
        } else {
            super.prepareVideoSurface();
        }
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        super.notifyPlayerEvent(event, bundle);
        // The base class and the controller see each event before the local handling below.
        uiController.onPlayerEvent(event, bundle);
        switch (event) {
            case 200:
                // Restores the remembered point, for example after onReplay, onSetDefinition or
                // onPause saved one and the player restarted.
                if (savedPosition > 0) {
                    player.seekToLastPostion(savedPosition);
                    uiController.setDuration(player.getDuration());
                    uiController.setCurrentPosition(savedPosition);
                }
                break;
            case 202:
                // Clears all trial and buffering flags and resets playback state, so nothing
                // resumes from an old position.
                trialEndPending = false;
                trialTipShown = false;
                buffering = false;
                mVideoPlaying = false;
                resetPlaybackState();
                break;
            case 205:
                // Removes the ad countdown and shows the controls again, with loading and prompts
                // hidden.
                removeView(adCountdownView);
                uiController.getView().setVisibility(View.VISIBLE);
                uiController.hideLoading();
                uiController.hidePrompts();
                break;
            // 缓冲与首帧渲染状态
            case 206:
                int statusCode = bundle.getInt("status_code");
                // The first-frame status starts progress ticks, so the bar never runs before video
                // is visible. It also re-arms the trial check for playback started again after a
                // trial end by any path (play, seek, definition), not only by the play button.
                if (statusCode == 500006) {
                    trialEndPending = false;
                    startTicker();
                }
                switch (statusCode) {
                    case 500004:
                        // Loading is shown only when online and not already showing.
                        if (NetworkUtils.hasConnect(context) && !uiController.isLoadingShown()) {
                            uiController.showLoading();
                        }
                        buffering = true;
                        break;
                    case 500005:
                        uiController.hideLoading();
                        buffering = false;
                        break;
                    case 500006:
                        mVideoPlaying = true;
                        uiController.onVideoRendered();
                        uiController.hideLoading();
                        buffering = false;
                        // Playback restarted by seek or resume does not repeat the toast, because
                        // trialTipShown stays set until the next reset.
                        if (isTrialEnabled() && !trialTipShown) {
                            trialTipShown = true;
                            Toast.makeText(context, "该片为试看片,试看时长" + getTryLookTime() + "秒..", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;
            case 208:
                // Marks the state as playing and shows loading if online.
                uiController.setPlayState(true);
                if (NetworkUtils.hasConnect(context) && !uiController.isLoadingShown()) {
                    uiController.showLoading();
                }
                break;

            case 209:
                // Records the position and ends the seeking state.
                savePosition();
                seeking = false;
                break;
        }

    }

    private void handleAdElement(ArrayList<com.letv.ads.bean.AdElementMime> adElements) {
    }

    // 播放器是否未在播放
    private boolean isPlayerIdle() {
        return player == null || !player.isPlaying();
    }

    /**
     * An overlay that exists but is not shown is left in place. cover.hide then notifies only if
     * the cover frame was visible.
     */
    private void hideOverlay() {
        if (overlayView != null && overlayView.isShown()) {
            removeView(overlayView);
            overlayView = null;
        }
        if (cover != null) {
            cover.hide();
        }
    }

    private CoverLayout cover;
    CoverLayout.EmptyListener coverListener = new CoverLayout.EmptyListener() {

    };
    CoverLayout.OnHideListener hideListener = new CoverLayout.OnHideListener() {

        @Override
        public void onHide() {

        }
    };

    /**
     * Called when a shown overlay must follow an orientation change; does nothing without a cover.
     */
    private void resizeCover() {
        if (cover != null) {
            cover.resize();
        }
    }

    @Override
    @TargetApi(11)
    protected void onInterceptAdEvent(int event, Bundle bundle) {
        // Every event falls through to super.onInterceptAdEvent after the switch.
        switch (event) {
            // Offline, event 7008 is forwarded to the controller. With no break, execution then
            // continues into the 0/7006 branch, which removes the countdown and shows the
            // controls.
            case 7008:
                if (!NetworkUtils.hasConnect(context)) {
                    uiController.onPlayerEvent(event, bundle);
                }
            case 0:
            case 7006:
                removeView(adCountdownView);
                uiController.getView().setVisibility(View.VISIBLE);
                break;
            case 7005:
                // Hides the controls and loading, then puts the countdown label at the top right.
                // The label is created once: black, alpha 0.7, white text and 20 px padding.
                uiController.onPlayerEvent(event, bundle);
                uiController.getView().setVisibility(View.GONE);
                uiController.hideLoading();
                RelativeLayout.LayoutParams adCountLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adCountLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (adCountdownView == null) {
                    adCountdownView = new TextView(context);
                    adCountdownView.setBackgroundColor(Color.BLACK);
                    adCountdownView.setAlpha(0.7f);
                    adCountdownView.setTextColor(Color.WHITE);
                    adCountdownView.setPadding(20, 20, 20, 20);
                }
                // Removing before adding keeps addView from getting a child that still has this
                // view as its parent.
                if (!adCountdownView.isShown()) {
                    removeView(adCountdownView);
                    addView(adCountdownView, adCountLp);
                    bringChildToFront(adCountdownView);
                }

                break;
            case 7007:
                // The countdown exists once a 7005 event created it.
                if (adCountdownView != null) {
                    // The label reads the ad string followed by seconds, for example AdTime 15
                    // gives the ad string then "15s".
                    adCountdownView.setText(getContext().getResources().getString(R.string.ad) + bundle.getInt("AdTime") + "s");
                }
                break;

            case 7009:
                // Ad elements are handed over only when a bundle is present and the player is not
                // playing.
                if (bundle != null && isPlayerIdle()) {
                    handleAdElement((ArrayList<com.letv.ads.bean.AdElementMime>) bundle.getSerializable("adElements"));
                }
                break;
            case 8004:
                // Only when offline is 8004 forwarded and the controls shown again.
                if (!NetworkUtils.hasConnect(context)) {
                    uiController.onPlayerEvent(event, bundle);
                    uiController.getView().setVisibility(View.VISIBLE);
                }
                break;
            case 8005:
                // Hides the controls before forwarding the event.
                uiController.getView().setVisibility(View.GONE);
                uiController.onPlayerEvent(event, bundle);
                break;
        }
        super.onInterceptAdEvent(event, bundle);
    }

    @Override
    public void onDestroy() {
        // The base class is destroyed first, then the ticker, trial flags and overlay are cleared.
        super.onDestroy();
        stopTicker();
        trialTipShown = false;
        trialEndPending = false;
        hideOverlay();
    }

    @Override
    public void onPause() {
        // Rotation stays blocked until onResume. uiListener's paused branch calls this and then
        // re-enables rotation itself.
        rotateEnabled = false;
        super.onPause();
        // Saved so that a later restart can seek back through event 200.
        savePosition();
        uiController.hidePrompts();

    }

    @Override
    public void setDataSource(Bundle bundle) {
        super.setDataSource(bundle);
        // Here the initial orientation is applied after the base data source is set, while the URL
        // variant applies it before.
        applyInitialOrientation();
    }

    @Override
    public void setDataSource(String url) {
        if (isPanorama) {
            // Panorama sources set mIsPanoView to "1" before the base setDataSource runs.
            mIsPanoView = "1";
        }
        applyInitialOrientation();
        super.setDataSource(url);
    }

    private void applyInitialOrientation() {
        // Runs only once per reset, because isFirstPlay is cleared here and set again by
        // resetPlayer. Every requested orientation other than landscape, including reverse
        // landscape, becomes portrait.
        if (isFirstPlay) {
            if (uiController.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                uiController.switchOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, this);
            } else {
                uiController.switchOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, this);
            }
            isFirstPlay = false;
        }
    }

    @Override
    public void onResume() {
        // Rotation is re-enabled and any shown overlay removed before the base class resumes.
        rotateEnabled = true;
        hideOverlay();
        super.onResume();
    }

    public boolean isPlayerStopped() {
        // Player status 5 or -1 counts as stopped. Play clicks and seeks then go through retry
        // instead of resume or start.
        return player != null && (player.getStatus() == 5 || player.getStatus() == -1);
    }

    private void savePosition() {
        // A position of 0 never overwrites the saved one, so a player that has not yet reported
        // progress keeps the earlier point.
        if (player != null && player.getCurrentPosition() != 0) {
            savedPosition = player.getCurrentPosition();
        }
    }

    @Override
    public void resetPlayer() {
        super.resetPlayer();
        trialTipShown = false;
        trialEndPending = false;
        isFirstPlay = true;
        stopTicker();
        if (adCountdownView != null) {
            adCountdownView.setText("");
            removeView(adCountdownView);
        }
        savedPosition = 0;
        definitions = null;
        seeking = false;
        started = false;
    }

    /**
     * Handles only message 1, the trial end. It stops and releases the player, resets playback
     * state, which stops the ticker and zeroes savedPosition, and clears trialTipShown so the next
     * playback shows the toast again. trialEndPending stays set, so a play click then restarts
     * from zero through retry.
     */
    static class TrialHandler extends Handler {
        WeakReference<TrialVodVideoView> viewRef;

        TrialHandler(TrialVodVideoView view) {
            viewRef = new WeakReference<TrialVodVideoView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TrialVodVideoView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        Toast.makeText(view.context, "试看结束", Toast.LENGTH_LONG).show();
                        view.stopAndRelease();
                        view.resetPlaybackState();
                        view.trialTipShown = false;
                        view.uiController.hideLoading();
                        break;

                }
                super.handleMessage(msg);
            }
        }


    }

    /**
     * Goes through the control bar's own play button click handling rather than calling uiListener
     * directly.
     */
    public void performPlayClick() {
        ((LetvVodUICon) uiController).controlBar.playButton.performClick();
    }

    /**
     * The position is cached under the current videoId before removal, so onStart can seek back
     * after the view is attached again. The progress bar is reset to 0.
     */
    public void detachFromParent() {
        if (getParent() != null) {
            positionCache.put(videoId, getCurrentPosition());
            ((ViewGroup) getParent()).removeView(this);
            ((LetvVodUICon) uiController).setProgress(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing id returns 0, which skips the seek. The position is used once, so later starts
        // (replay, retry) do not go back to it.
        long playTime = positionCache.get(videoId);
        if (playTime > 0) {
            player.seekTo(playTime);
            positionCache.delete(videoId);
        }
        // Setting started lets rotation requests through from now on; the listener hears
        // onFirstStart once per videoId.
        started = true;
        if (!firstStartNotified) {
            firstStartNotified = true;
            if (stateListener != null) {
                stateListener.onFirstStart(videoId);
            }
        }

    }

    /**
     * onRotateChanged(true) follows the move into the content root; onRotateChanged(false) follows
     * removal for any other orientation.
     */
    public interface VideoStateListener {
        public void onFirstStart(int videoId);

        public void onRotateChanged(boolean rotated);
    }

    public UiEventListener uiListener = new UiEventListener() {

        @Override
        public void onRequestOrientation(int direction) {
            // Rotation requests are ignored before playback starts or while the screen is paused
            // or backgrounded.
            if (!started || !rotateEnabled) {
                return;
            }

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                int curDirection = activity.getRequestedOrientation();
                // Asking for the orientation already requested returns early, without
                // re-parenting.
                if (curDirection == direction) {
                    return;
                } else {
                    activity.setRequestedOrientation(direction);
                }
                // Switching between landscape and reverse landscape only changes the requested
                // orientation; the view keeps its parent.
                if ((curDirection == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && direction == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) || (curDirection == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE && direction == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    return;
                }
            }

            // The non-landscape branch detaches the view and leaves reattaching to the listener.
            // The landscape branch moves it fullscreen into the content root. Both restore the
            // play state and position; keeping it paused leaves rotation enabled.
            if (direction != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && direction != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                long savePosition = getCurrentPosition();
                // 如果在恢复之前是播放状态，那么恢复之后也是播放状态
                boolean isPlaying = isPlaying();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(TrialVodVideoView.this);
                }
                if (stateListener != null) {
                    stateListener.onRotateChanged(false);
                }
                if (isPlaying) {
                    uiListener.onClickPlay();
                    if (savePosition > 0) {
                        player.seekTo(savePosition);
                    }
                } else {
                    if (savePosition > 0) {
                        onPause();
                        rotateEnabled = true;
                    }
                }

            } else {
                long savePosition = getCurrentPosition();
                // 如果在恢复之前是播放状态，那么恢复之后也是播放状态
                boolean isPlaying = isPlaying();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(TrialVodVideoView.this);
                }
                if (stateListener != null) {
                    stateListener.onRotateChanged(true);
                }
                ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(TrialVodVideoView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (isPlaying) {
                    uiListener.onClickPlay();
                    if (savePosition > 0) {
                        player.seekTo(savePosition);
                    }
                } else {
                    if (savePosition > 0) {
                        onPause();
                        rotateEnabled = true;
                    }
                }

            }
        }

        @Override
        public void onResetPlay() {
        }

        @Override
        public void onSetDefinition(int position) {
            // The ticker stops and loading shows on every call. The source changes only once
            // definitions are loaded: position indexes the keys in map order, so keys [a, b, c]
            // with position 1 select b. The position is saved first so event 200 seeks back
            // afterwards.
            stopTicker();
            uiController.showLoading();
            if (definitions != null && definitions.size() > 0) {
                hideOverlay();
                savePosition();
                ((IMediaDataPlayer) player).setDataSourceByRate(new ArrayList<String>(definitions.keySet()).get(position));
            }
        }

        @Override
        public void onSeekTo(float percent) {
            // A percent of 0.5 on 120000 ms seeks to 60000.
            if (player != null) {
                long time = (long) Math.floor(player.getDuration() * percent);
                hideOverlay();
                player.seekTo(time);
                // A stopped player is restarted by retry; a paused one by start. The progress bar
                // jumps to the target at once.
                if (isPlayerStopped()) {
                    player.retry();
                } else {
                    if (!player.isPlaying()) {
                        player.start();
                    }
                }

                ((LetvVodUICon) uiController).setProgress((int) time);
            }
        }

        @Override
        public void onClickPlay() {
            // The first click with auto play off prepares playback and turns auto play on before
            // the toggle below.
            if (!mVideoAutoPlay) {
                if (player instanceof IVodPlayer) {
                    ((IVodPlayer) player).prepareVideoPlay();
                }
                mVideoAutoPlay = true;
                setVideoAutoPlay(mVideoAutoPlay);
            }

            // Video 播放控制
            if (player.isPlaying()) {
                // While buffering, a click on a playing video does nothing. Otherwise it pauses,
                // releases audio focus and, for the "ssp" ad type, requests ad data.
                if (!buffering) {
                    mVideoPlaying = false;
                    player.pause();
                    releaseAudioFocus();
                    if (LeCloudPlayerConfig.getInstance().getAdType().equals("ssp")) {
                        ((IVodPlayer) player).requestAdData("6");
                    }
                }

            } else {
                // After a stop or a trial end, retry restarts playback. After a trial end
                // savedPosition is 0, so playback begins from the start.
                if (isPlayerStopped() || trialEndPending) {
                    hideOverlay();
                    player.retry();
                    trialEndPending = false;
                } else {
                    mVideoPlaying = true;
                    requestAudioFocus();
                    player.resume();
                    hideOverlay();
                }
            }
        }

        @Override
        public int onSwitchControlMode(int type) {
            // Without a panorama handler, the fixed value 2 is returned here, and 101 for the
            // display mode below.
            return mPanoEvent != null ? mPanoEvent.switchControllMode(type) : 2;
        }

        @Override
        public int onSwitchDisplayMode(int type) {
            return mPanoEvent != null ? mPanoEvent.switchDisplayMode(type) : 101;
        }

        @Override
        public void onUiEvent(int type) {
        }

        @Override
        public void onStartSeek() {
            // Ticks stop pushing positions until onStopSeek or event 209 clears this.
            seeking = true;
        }

        @Override
        public void onStopSeek() {
            seeking = false;
        }

    };
}
