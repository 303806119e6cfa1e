/*
 * Fills the list, refresh container, loading layout and app bar fields of a MyFeaturesActivity
 * from its layout by id, with no click wiring, and clears them again in unbind.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

public class MyFeaturesActivity_ViewBinding<T extends MyFeaturesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyFeaturesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view is of another type, so a
    // layout mismatch fails when binding.
    target.featureRecyclerview = Utils.findRequiredViewAsType(source, R.id.feature_recyclerview, "field 'featureRecyclerview'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", PullRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.featureRecyclerview = null;
    target.swipeLayout = null;
    target.loadingLayout = null;
    target.appBar = null;

    this.target = null;
  }
}
