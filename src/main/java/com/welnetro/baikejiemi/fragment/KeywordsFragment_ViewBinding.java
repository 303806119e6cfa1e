/*
 * Connects a KeywordsFragment to its inflated layout and later disconnects it. The constructor
 * finds the recycler view, the pull-refresh layout and the loading layout by id and writes them
 * into the fragment's fields. unbind clears those fields again and may run only once.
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

public class KeywordsFragment_ViewBinding<T extends KeywordsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public KeywordsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view has another class; the quoted text
    // names the field in that error.
    target.keywordsRecyclerview = Utils.findRequiredViewAsType(source, R.id.keywords_recyclerview, "field 'keywordsRecyclerview'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", PullRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The last step below sets target to null, so this check is what rejects a second unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.keywordsRecyclerview = null;
    target.swipeLayout = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
