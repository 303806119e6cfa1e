/*
 * Shows a drawable through an image matrix made of two parts. fit scales the intrinsic image into
 * the view, centred. zoom holds the user's pinch, double-tap and drag changes on top of that. Each
 * gesture handler edits zoom and calls applyMatrix, which combines the two into shown, corrects
 * the position and installs it. fitImage resets zoom whenever the drawable or the view size
 * changes.
 */
package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it (pinch, or double tap
 * to toggle 2x) and pan the zoomed image. The image never shrinks below the fitted size and is
 * kept centred or edge to edge.
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound on the zoom, relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix fit = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getZoom();
                // Clamps the step factor so the resulting zoom stays between 1 and MAX_SCALE. At
                // zoom 3, a detector factor of 2 becomes 4/3, which lands exactly on 4.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the finger's movement since the last call, so translating by their
                // negation makes the image follow the finger.
                zoom.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above the fitted size returns to it. Otherwise the image doubles around
                // the tapped point.
                if (getZoom() > 1f) {
                    zoom.reset();
                } else {
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    private float getZoom() {
        zoom.getValues(values);
        // The x scale is the zoom factor because zoom only ever receives uniform scales and
        // translations.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before the fields exist.
        if (zoom != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable d = getDrawable();
        zoom.reset();
        // With no usable drawable, or before layout, fit becomes the identity.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            fit.reset();
        } else {
            fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        shown.set(fit);
        shown.postConcat(zoom);
        if (d != null) {
            // Keeps the image centred when smaller than the view, otherwise covering it.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            shown.mapRect(rect);
            // Example: in a 400 px view, a 300 px wide image at left 20 gets dx = 50 - 20 = 30,
            // which centres it. A 600 px image at left 10 gets dx = -10, which pulls its edge back
            // to 0.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            // The correction also goes into zoom, so the next gesture starts from the corrected
            // position.
            zoom.postTranslate(dx, dy);
            shown.postTranslate(dx, dy);
        }
        setImageMatrix(shown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the view receives the rest of the gesture.
        return true;
    }
}
