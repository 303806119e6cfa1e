/*
 * Connects a SearchResultFragment to its layout. The constructor writes the result list and the
 * loading layout into the fragment's fields, and unbind clears them once, throwing on a second
 * call.
 */
package com.welnetro.baikejiemi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.weavey.loading.lib.LoadingLayout;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing or the view has a different class.
    target.recyclerViewResult = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerViewResult'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  /**
   * Clears the fields first and target last, so a repeated call hits the null check.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerViewResult = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
