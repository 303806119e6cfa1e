package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.weavey.loading.lib.LoadingLayout;

/**
 * The app's copy of the weavey loading layout (statuses 0 content, 1 empty, 2 error, 3 no
 * network, 4 loading). Unlike the library it starts in the loading status, and the empty page
 * text can be changed.
 */
public class MyLoadingLayout extends LoadingLayout {
    /**
     * One config shared by every instance; a layout id of zero keeps the library's own loading
     * page.
     */
    private static final Config config = new Config();
    private String emptyText;

    public MyLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Config getConfig() {
        return config;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The shared config only affects layouts inflated after it was changed.
        if (config.loadingLayoutId != 0) {
            setLoadingPage(config.loadingLayoutId);
        }
        setStatus(Loading);
    }

    public void setEmptyText(String text) {
        emptyText = text;
        // Reapplies the current status so an empty page already on screen shows the new text at
        // once.
        setStatus(getStatus());
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        // With no text set, the library's empty page keeps its own text.
        if (status == Empty && emptyText != null) {
            // The empty page is the one visible text page; the content child is hidden now.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE && child instanceof TextView) {
                    ((TextView) child).setText(emptyText);
                }
            }
        }
    }

    public interface ReloadListener extends OnReloadListener {
    }

    public static class Config {
        private int loadingLayoutId;

        /**
         * Returns the same config so setters can be chained.
         */
        public Config setLoadingLayoutId(@LayoutRes int layoutId) {
            loadingLayoutId = layoutId;
            return this;
        }
    }
}
