package com.letv.pano;

import android.view.MotionEvent;
import android.view.View;

/** What a host drives on the panorama view (VRView), whichever view class hosts it. */
public interface IVRcontrol {

    /** The listener gets the Surface the player decodes into, and taps. */
    void registerPanolistener(IPanoListener l);

    /** 0 = hard (the player renders into the Surface), 1 = soft (YUV frames by setYUVData). */
    void setFormat(int format);

    /** 101 = mono, 102 = stereo (VR glasses); 0 or less only queries. Returns the mode now. */
    int switchDisplayMode(int mode);

    /**
     * Width and height of the decoded video.
     */
    void setVideoSize(int width, int height);

    /** Native address of the current YUV420 frame, for the soft format. */
    void setYUVData(long data);

    /** 1 = motion, 2 = touch, 3 = motion and touch; 0 or less only queries. Returns the mode now. */
    int switchControllMode(int mode);

    /**
     * Has the signature of View.OnTouchListener.onTouch, so touches can be forwarded to it
     * directly.
     */
    boolean onPanoTouch(View v, MotionEvent event);
}
