package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that lives inside a scrolling page: it measures to the height of all its rows
 * (auto-measure) and leaves vertical scrolling to the page.
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // False makes the list ignore vertical drags and flings, so they reach the enclosing page.
        return false;
    }
}
