package com.letv.pano.vrlib.gesture;

/**
 * Drag and pinch callbacks, fed by LeTouchHelper.
 */
public interface IAdvanceGestureListener {

    /** A one-finger scroll step, in pixels, as GestureDetector gives it (previous minus current point). */
    void onDrag(float dx, float dy);

    /** A two-finger pinch step: the span now over the span at the previous step. */
    void onPinch(float scaleFactor);
}
