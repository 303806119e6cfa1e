package com.lecloud.sdk.pano.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.letv.pano.IPanoListener;
import com.letv.pano.LvrView;

/** The player's panorama surface: the LeTV panorama view, driven through its IVRcontrol. */
public class BasePanoSurfaceView extends LvrView {

    /**
     * There is only a context constructor, so this view is built in code and cannot be inflated
     * from XML.
     */
    public BasePanoSurfaceView(Context context) {
        super(context);
    }

    public boolean onPanoTouch(View v, MotionEvent event) {
        return vr.onPanoTouch(v, event);
    }

    /** 1 = motion, 2 = touch, 3 = both; 0 or less only queries. */
    public int switchControllMode(int mode) {
        return vr.switchControllMode(mode);
    }

    /** 101 = mono, 102 = stereo; 0 or less only queries. */
    public int switchDisplayMode(int mode) {
        return vr.switchDisplayMode(mode);
    }

    public void registerPanolistener(IPanoListener l) {
        vr.registerPanolistener(l);
    }
}
