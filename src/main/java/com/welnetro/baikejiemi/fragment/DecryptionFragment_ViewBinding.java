/*
 * Binds the three views the fragment needs from an inflated layout into its fields, failing if any
 * is absent or of another type. It clears them again on unbind.
 */
package com.welnetro.baikejiemi.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

public class DecryptionFragment_ViewBinding<T extends DecryptionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DecryptionFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field in the error thrown when the view is missing.
        target.recyclerViewDecryption = Utils.findRequiredViewAsType(source, R.id.decrytion_recyclerview, "field 'recyclerViewDecryption'", RecyclerView.class);
        target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind returns here, because the first one nulls target at its end.
        if (target == null) {
            return;
        }
        target.recyclerViewDecryption = null;
        target.pullRefreshLayout = null;
        target.loadingLayout = null;
        this.target = null;
    }
}
