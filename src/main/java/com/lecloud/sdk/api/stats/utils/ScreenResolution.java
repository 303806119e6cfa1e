/*
 * Reads the display metrics of the context's resources at call time, so a rotation between two
 * calls can swap width and height.
 */
package com.lecloud.sdk.api.stats.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {
    /**
     * The screen's width and height in pixels.
     */
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
    }
}
