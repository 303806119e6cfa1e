package com.letv.pano;

import android.view.MotionEvent;
import android.view.Surface;

/** The player side of the panorama view. */
public interface IPanoListener {

    /** The Surface the player should render its decoded video into (hard format). */
    void setSurface(Surface surface);

    /**
     * Called for a single tap on the panorama view.
     */
    void onSingleTapUp(MotionEvent event);
}
