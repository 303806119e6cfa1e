package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The indicator PullRefreshLayout shows above its content. The layout reports the pull with
 * setPercent (1 = far enough to refresh), then calls startRefreshing and start when the refresh
 * begins and stop when it ends.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    /**
     * The base keeps nothing from its arguments; subclasses take what they need.
     */
    public RefreshDrawable(Context context, PullRefreshLayout layout) {
    }

    /**
     * No-op by default. The layout passes 0 to 1, where 1 is a pull far enough to refresh.
     */
    public void setPercent(float percent) {
    }

    /**
     * No-op by default. It is called once as a refresh begins, before the indicator slides to its
     * place.
     */
    public void startRefreshing() {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
