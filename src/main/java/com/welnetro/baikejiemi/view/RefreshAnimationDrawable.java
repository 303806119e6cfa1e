/*
 * Refresh indicator that loops three bitmap frames, moving to the next frame every 100 ms. The
 * drawable schedules itself as the Runnable: run advances the frame, invalidates and queues the
 * next tick, so the loop continues until stop unschedules it. startRefreshing and start do not
 * queue a second loop when one is already scheduled. setPercent stops the loop once the pull
 * percent is anything other than exactly 1.
 */
package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import com.welnetro.baikejiemi.R;

public class RefreshAnimationDrawable extends RefreshDrawable implements Runnable {

    private Rect bounds;
    private Bitmap[] frames;
    private Paint paint = new Paint();
    private int frameIndex;
    /**
     * Static, so every instance shares this frame interval in milliseconds.
     */
    private static int frameDelay = 100;
    private boolean running;
    private boolean scheduled;


    public RefreshAnimationDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        frames = new Bitmap[]{
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_refresh_1),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_refresh_2),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_refresh_3)
        };
    }

    @Override
    public void setPercent(float percent) {
        if (scheduled && percent != 1) stop();
    }

    @Override
    public void startRefreshing() {
        // Unlike start, this leaves running false, so isRunning reports false while the frames
        // advance.
        if (!scheduled) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
        }
    }

    @Override
    public void start() {
        if (running) stop();
        running = true;
        if (!scheduled)
            scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
        scheduled = true;
    }

    @Override
    public void stop() {
        unscheduleSelf(this);
        running = false;
        scheduled = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        // Scales the current frame into the bounds last passed to onBoundsChange, so bounds must
        // be set before the first draw.
        canvas.drawBitmap(frames[frameIndex], null, bounds, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = bounds;
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size comes from the first frame; every frame is scaled into the same bounds
        // when drawn.
        return frames[0].getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames[0].getHeight();
    }

    @Override
    public void run() {
        frameIndex++;
        // Wraps after the last frame: with three frames the index runs 0, 1, 2, 0.
        if (frameIndex == frames.length) frameIndex = 0;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
    }
}
