/*
 * Connects DiscoveryFragment to its three annotated views. The constructor looks each one up by id
 * in the given source view and assigns the matching field, and unbind sets those fields and the
 * stored target back to null.
 */
package com.welnetro.baikejiemi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

public class DiscoveryFragment_ViewBinding<T extends DiscoveryFragment> implements Unbinder {
    protected T target;

    @UiThread
    public DiscoveryFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted string
        // names the field in that message.
        target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
        target.recyclerViewDiscovery = Utils.findRequiredViewAsType(source, R.id.recycler_view_discovery, "field 'recyclerViewDiscovery'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);

    }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.pullRefreshLayout = null;
    target.recyclerViewDiscovery = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
