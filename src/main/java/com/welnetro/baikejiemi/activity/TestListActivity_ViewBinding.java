/*
 * ButterKnife binding for TestListActivity. The constructor looks up the recycler view,
 * pull-refresh layout, loading layout and app bar by id in the given root view and assigns them to
 * the activity's fields, and unbind sets those fields back to null.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

public class TestListActivity_ViewBinding<T extends TestListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TestListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.testRecyclerview = Utils.findRequiredViewAsType(source, R.id.test_recyclerview, "field 'testRecyclerview'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", PullRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing the target first makes a repeated unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testRecyclerview = null;
    target.swipeLayout = null;
    target.loadingLayout = null;
    target.appBar = null;
  }
}
