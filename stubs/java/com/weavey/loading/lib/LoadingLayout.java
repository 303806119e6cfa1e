/** Stand-in for the weavey LoadingLayout class LoadingLayout (not served by any registry): only the members this app calls. */
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Hosts one content child (from XML) and shows either it (Success) or a status page built in code. Tapping the
 * error or no-network page calls the reload listener.
 */
public class LoadingLayout extends FrameLayout {
    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    public static final int Loading = 4;

    public interface OnReloadListener {
        void onReload(View v);
    }

    private final View[] pages = new View[5];
    private int status = Success;
    private OnReloadListener onReloadListener;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setStatus(status);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    public void setLoadingPage(int layoutRes) {
        setPage(Loading, LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        if (status < Success || status > Loading) {
            return;
        }
        this.status = status;
        if (status != Success && pages[status] == null) {
            setPage(status, createPage(status));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = Success;
            for (int p = Empty; p <= Loading; p++) {
                if (pages[p] == child) {
                    page = p;
                }
            }
            child.setVisibility(page == status ? VISIBLE : GONE);
        }
    }

    private void setPage(int status, View page) {
        if (pages[status] != null) {
            removeView(pages[status]);
        }
        pages[status] = page;
        addView(page);
    }

    private View createPage(int status) {
        if (status == Loading) {
            ProgressBar progress = new ProgressBar(getContext());
            progress.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return progress;
        }
        // The status pages here are a bare spinner or one centred line of text made in code, with
        // none of the image or button that the library's pages have. On the error and no-network
        // pages, tapping the text itself asks for a reload.
        TextView text = new TextView(getContext());
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text.setGravity(Gravity.CENTER);
        text.setText(status == Empty ? "暂无数据" : status == Error ? "加载失败，点击重试" : "无网络连接，点击重试");
        if (status != Empty) {
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
        }
        return text;
    }
}
