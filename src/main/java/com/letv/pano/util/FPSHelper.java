/*
 * Measures frame rate over fixed runs of frames: call testFPS once per drawn frame and it returns
 * frames per second at the end of each run, and -1 otherwise. The first call only starts the
 * clock.
 */
package com.letv.pano.util;

/**
 * This Helper is for FPS check.
 */
public class FPSHelper {

    private static final String TAG = "FPSHelper";
    private long mFrameCount = 0;
    private long mStartTime = -1;
    private int mFrequency = 10;

    public FPSHelper() {

    }

    public FPSHelper(int frequency) {
        mFrequency = frequency;
    }

    /**
     * 测算FPS,在draw循环里调用,每隔mFrequency帧返回一次FPS值,如果没有达到则返回-1.
     *
     * @return float
     */
    public float testFPS() {
        final long currentTimeNanos = System.nanoTime();
        if (mStartTime < 0) {
            mStartTime = currentTimeNanos;
        } else {
            mFrameCount++;
        }

        float fps = -1;
        if (mFrameCount >= mFrequency) {
            long timeDiff = currentTimeNanos - mStartTime;
            // Example: with frequency 30, if 30 frames take 0.5 s, this gives 30 * 1e9 / 5e8 = 60.
            fps = mFrameCount * 1e9f / timeDiff;
            mFrameCount = 0;
            // Counting restarts from this frame's time, so successive runs do not overlap.
            mStartTime = currentTimeNanos;
        }

        return fps;
    }
}
