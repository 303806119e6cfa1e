/*
 * ButterKnife binding for SelectCityActivity. The constructor finds the recycler view, loading
 * layout and app bar by id in the given root view and writes them into the activity's fields, and
 * unbind clears those fields so the activity no longer holds the views.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.weavey.loading.lib.LoadingLayout;

public class SelectCityActivity_ViewBinding<T extends SelectCityActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectCityActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cityRecyclerview = Utils.findRequiredViewAsType(source, R.id.city_recyclerview, "field 'cityRecyclerview'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled first, so a second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityRecyclerview = null;
    target.loadingLayout = null;
    target.appBar = null;
  }
}
