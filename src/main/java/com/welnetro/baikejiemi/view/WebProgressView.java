package com.welnetro.baikejiemi.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Drives a plain view as a page-load progress bar: its width follows the progress across the
 * given full width, and it hides once the page has loaded.
 */
public class WebProgressView {
    private final View bar;
    private final int fullWidth;

    public WebProgressView(View bar, int fullWidth) {
        this.bar = bar;
        this.fullWidth = fullWidth;
    }

    public WebProgressView setMaxHeight(int height) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // A height already above zero is only lowered. Zero or a negative MATCH_PARENT or
        // WRAP_CONTENT takes the given height.
        params.height = params.height > 0 ? Math.min(params.height, height) : height;
        bar.setLayoutParams(params);
        return this;
    }

    public void setProgress(int progress) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // Progress is a percentage: 45 on a full width of 1080 gives 486.
        params.width = fullWidth * progress / 100;
        bar.setLayoutParams(params);
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
