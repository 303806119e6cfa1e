/*
 * Feeds each touch event to a scale detector and a gesture detector, and routes what they
 * recognise to two optional listeners. Single taps go to the IGestureListener; one-finger scroll
 * steps and pinch factors go to the IAdvanceGestureListener. Either listener may be null or
 * replaced at any time, since the detectors check at each callback. Callers must pass every event
 * of a gesture, from down through up, for the detectors to track it.
 */
package com.letv.pano.vrlib.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Turns touch events into taps, one-finger drags and two-finger pinches. */
public class LeTouchHelper {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private IGestureListener gestureListener;
    private IAdvanceGestureListener advanceListener;

    public LeTouchHelper(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onClick(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, their midpoint moves too: that is no drag.
                if (advanceListener != null && e2.getPointerCount() == 1) {
                    advanceListener.onDrag(distanceX, distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (advanceListener != null) {
                    advanceListener.onPinch(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setGestureListener(IGestureListener listener) {
        gestureListener = listener;
    }

    public void setAdvanceGestureListener(IAdvanceGestureListener listener) {
        advanceListener = listener;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Both detectors see every event: the scale result is taken first, so the || cannot skip
        // either detector.
        boolean scaled = scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || scaled;
    }
}
