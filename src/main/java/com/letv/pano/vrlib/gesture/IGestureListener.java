/*
 * Receives each single tap that LeTouchHelper detects.
 */
package com.letv.pano.vrlib.gesture;

import android.view.MotionEvent;

public interface IGestureListener {

    /** A single tap. */
    void onClick(MotionEvent event);
}
