package com.lecloud.sdk.pano.base;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.letv.pano.IPanoListener;

/** Joins a panorama surface to a player view: the player renders into the panorama's texture. */
public class PanoEvent {

    private final VodVideoView videoView;
    private final BasePanoSurfaceView panoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PanoEvent(VodVideoView videoView) {
        this.videoView = videoView;
        // Built with the player view's context. VodVideoView reuses one PanoEvent across panoramic
        // sources.
        panoView = new BasePanoSurfaceView(videoView.getContext());
    }

    public View getPanoVideoView() {
        return panoView;
    }

    /** Hands the panorama's Surface and taps to the player view, on the main thread (the Surface comes from the GL thread). */
    public void setPlayerPropertyListener() {
        panoView.registerPanolistener(new IPanoListener() {
            @Override
            public void setSurface(final Surface surface) {
                // Posted rather than called, so setSurface runs on the main thread whichever
                // thread this arrives on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setSurface(surface);
                    }
                });
            }

            @Override
            public void onSingleTapUp(final MotionEvent event) {
                // Taps reach VodVideoView.onSingleTapUp, the same hook its own gesture detector
                // uses.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.onSingleTapUp(event);
                    }
                });
            }
        });
    }

    /** Starts the panorama renderer; after getPanoVideoView's view is added, in the same main-thread turn. */
    public void init() {
        panoView.init();
    }

    /** Stops the panorama's sensor and renderer. */
    public void onDestroy() {
        panoView.onDestroy();
    }

    public int switchControllMode(int mode) {
        // An argument of 0 or less only queries the current mode, as in BasePanoSurfaceView.
        return panoView.switchControllMode(mode);
    }

    public int switchDisplayMode(int mode) {
        return panoView.switchDisplayMode(mode);
    }
}
