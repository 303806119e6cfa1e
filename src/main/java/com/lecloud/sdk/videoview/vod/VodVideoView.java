/*
 * The view keeps one player for its whole life and changes sources through newSource. newSource
 * first cancels the pending media data request, resets the player and clears the video holder,
 * then keeps or drops the panorama helper and installs the drawing surface. The surface callback
 * gives the player its display when the surface appears and takes it away when the surface goes.
 * The host calls onStart, onPause, onResume and onDestroy. onPause and onResume pair through
 * pausedByLifecycle, and audio focus is requested in onStart and abandoned in onDestroy or
 * stopAndRelease.
 */
package com.lecloud.sdk.videoview.vod;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lecloud.sdk.api.md.entity.vod.VideoHolder;
import com.lecloud.sdk.api.md.impl.VodMediaData;
import com.lecloud.sdk.listener.MediaDataListener;
import com.lecloud.sdk.pano.base.PanoEvent;
import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.player.IPlayer;
import com.lecloud.sdk.player.IVodPlayer;
import com.lecloud.sdk.player.vod.VodPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.LinkedHashMap;

/**
 * The VOD player view. setDataSource(Bundle{uuid, vuid, pano}) requests the video's media data; on success the
 * definition is chosen (the listener's, else the default), its URL goes to the player, and the player starts once
 * prepared while auto play is on. Media data events go to the VideoViewListener, player events go through
 * notifyPlayerEvent to it and to subclasses. The view pauses when it leaves its window (its surface goes with it).
 */
public class VodVideoView extends RelativeLayout implements MediaDataListener, IPlayer.PlayerListener {
    protected Context context;
    protected IPlayer player;
    protected boolean mVideoAutoPlay = true;
    protected boolean mVideoPlaying;
    protected boolean isPanorama;
    protected boolean isFirstPlay = true;
    /**
     * "1" when the source is panoramic.
     */
    protected String mIsPanoView;
    protected View surfaceView;
    protected PanoEvent mPanoEvent;
    private View videoView;
    private VideoViewListener videoViewListener;
    private VodMediaData mediaData;
    private VideoHolder videoHolder;
    /**
     * Set only when onPause itself paused a playing player, so onResume undoes exactly that pause
     * and not one made elsewhere, such as on focus loss or when the view is detached.
     */
    private boolean pausedByLifecycle;
    private final GestureDetector gestures;
    /**
     * Only a permanent loss pauses playback. Transient losses are ignored, and regaining focus
     * does not resume.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && player.isPlaying()) {
                mVideoPlaying = false;
                player.pause();
            }
        }
    };

    public VodVideoView(Context context) {
        super(context);
        this.context = context;
        player = new VodPlayer();
        player.setPlayerListener(this);
        // onDown returns true so that onTouchEvent claims ACTION_DOWN. Otherwise the view would
        // get no further events of the gesture, and taps would never arrive.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                VodVideoView.this.onSingleTapUp(e);
                return true;
            }
        });
    }

    public void setVideoViewListener(VideoViewListener listener) {
        videoViewListener = listener;
    }

    public void setVideoAutoPlay(boolean autoPlay) {
        mVideoAutoPlay = autoPlay;
    }

    public void setDataSource(Bundle bundle) {
        // Read before newSource, which uses the panorama flag to keep or drop the panorama helper.
        // A missing "pano" key means false.
        isPanorama = bundle.getBoolean("pano");
        mIsPanoView = isPanorama ? "1" : null;
        newSource();
        mediaData = new VodMediaData(context);
        mediaData.setMediaDataParams(bundle);
        mediaData.setMediaDataListener(this);
        mediaData.requestVod();
    }

    /**
     * Plays a URL without media data, so without definitions or trial.
     */
    public void setDataSource(String url) {
        // The panorama flag stays as the previous Bundle source set it.
        newSource();
        player.setDataSource(url);
        if (mVideoAutoPlay) {
            ((IVodPlayer) player).prepareVideoPlay();
        }
    }

    private void newSource() {
        stopSource();
        // An existing helper is reused while the source stays panoramic, and dropped otherwise.
        mPanoEvent = hasPanoView() ? (mPanoEvent != null ? mPanoEvent : new PanoEvent(this)) : null;
        prepareVideoSurface();
    }

    private void stopSource() {
        if (mediaData != null) {
            mediaData.cancel();
        }
        // Uses reset rather than stop, so the old URL is forgotten before the next one is set.
        player.reset();
        videoHolder = null;
        mVideoPlaying = false;
    }

    @Override
    public void onMediaDataEvent(int event, Bundle bundle) {
        if (videoViewListener != null) {
            videoViewListener.onStateResult(event, bundle);
        }
        // A missing status code reads as 0 and goes to the error hook, like 600003 and 600004. The
        // listener has already seen the event in every case.
        if (bundle.getInt("status_code") == 600001) {
            onInterceptVodMediaDataSuccess(event, bundle);
        } else {
            onInterceptMediaDataError(event, bundle);
        }
    }

    protected void onInterceptVodMediaDataSuccess(int event, Bundle bundle) {
        videoHolder = (VideoHolder) bundle.getParcelable("data");
        String vtype = onInterceptSelectDefiniton(videoHolder.getVtypes(), videoHolder.getDefaultVtype());
        ((IMediaDataPlayer) player).setMediaData(mediaData);
        player.setDataSource(mediaData.findUrlByRate(vtype));
        if (mVideoAutoPlay) {
            ((IVodPlayer) player).prepareVideoPlay();
        }
    }

    protected void onInterceptMediaDataError(int event, Bundle bundle) {
    }

    /**
     * The listener's choice when the video has it, else the default vtype, else the first.
     */
    protected String onInterceptSelectDefiniton(LinkedHashMap<String, String> vtypes, String defaultVtype) {
        String vtype = videoViewListener != null ? videoViewListener.onGetVideoRateList(vtypes) : null;
        // Example: with vtypes {13: HD, 21: SD} and default 21, a listener answer of 99 or null
        // falls back to 21. With default 22, the first key, 13, is used instead. An empty map
        // returns the default even though nothing lists it.
        if (vtype == null || !vtypes.containsKey(vtype)) {
            vtype = vtypes.containsKey(defaultVtype) || vtypes.isEmpty() ? defaultVtype : vtypes.keySet().iterator().next();
        }
        return vtype;
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        notifyPlayerEvent(event, bundle);
        // The listener and subclasses see the prepared event before playback starts.
        if (event == 200 && mVideoAutoPlay) {
            player.start();
        }
    }

    protected void notifyPlayerEvent(int event, Bundle bundle) {
        if (videoViewListener != null) {
            videoViewListener.onStateResult(event, bundle);
        }
    }

    /**
     * Ad events; this view runs no ads.
     */
    protected void onInterceptAdEvent(int event, Bundle bundle) {
    }

    protected void prepareVideoSurface() {
        // The SurfaceView is built once and reused for later sources, so its callback is
        // registered only once.
        if (!(surfaceView instanceof SurfaceView)) {
            SurfaceView view = new SurfaceView(context);
            view.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Clearing the display stops the player from drawing into a surface that no
                    // longer exists; surfaceCreated hands over the next one.
                    player.setDisplay(null);
                }
            });
            surfaceView = view;
        }
        setVideoView(surfaceView);
    }

    /**
     * Puts the view the video is drawn on under everything else.
     */
    public void setVideoView(View view) {
        // Passing the current view again does nothing, so it is not removed and added back for
        // each new source.
        if (view != videoView) {
            removeView(videoView);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(view, 0, params);
            videoView = view;
        }
    }

    public boolean hasPanoView() {
        return "1".equals(mIsPanoView);
    }

    public void setSurface(Surface surface) {
        player.setDisplay(surface);
    }

    public void onSingleTapUp(MotionEvent e) {
    }

    /**
     * The panorama view cannot show this mode.
     */
    public void onNotSupport(int mode) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pause does not set pausedByLifecycle, so onResume will not restart playback.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void onStart() {
        requestAudioFocus();
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            player.resume();
        }
    }

    public void onPause() {
        if (player.isPlaying()) {
            pausedByLifecycle = true;
            player.pause();
        }
    }

    public void onDestroy() {
        stopSource();
        releaseAudioFocus();
        if (mPanoEvent != null) {
            mPanoEvent.onDestroy();
        }
    }

    public void resetPlayer() {
        stopSource();
    }

    protected void stopAndRelease() {
        // Unlike the reset in stopSource, stop keeps the source and the video holder, so
        // getNeedbuy and getTryLookTime still answer.
        player.stop();
        mVideoPlaying = false;
        releaseAudioFocus();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getNeedbuy() {
        // Gives 0 before media data arrives, after a reset, and for URL sources.
        return videoHolder != null ? videoHolder.getNeedbuy() : 0;
    }

    public long getTryLookTime() {
        return videoHolder != null ? videoHolder.getTryLookTime() : 0;
    }

    /**
     * Requests long-term focus on the music stream, using the same listener that abandonAudioFocus
     * later removes.
     */
    protected void requestAudioFocus() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    protected void releaseAudioFocus() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
    }
}
