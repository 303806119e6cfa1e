/*
 * Wires a MyCollectionActivity to its layout: the constructor finds each required view by id and
 * stores it in the activity's fields. The right title text, the clear text and the delete text get
 * debounced listeners that all call the activity's single onClick, which tells them apart by view
 * id. unbind nulls the seven view fields and the target, after which a second call throws.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

public class MyCollectionActivity_ViewBinding<T extends MyCollectionActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here next to the target that their listeners call.
   */
  private View viewTvRight;

  private View viewTvClear;

  private View viewTvDelete;

  @UiThread
  public MyCollectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found first and then cast, so a missing id or wrong view type throws
    // here with the description naming the field and method.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    // The debouncing listener filters rapid repeat clicks and forwards the view so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling use findRequiredViewAsType, which does the lookup and the type
    // check in one step.
    target.collectionRecyclerview = Utils.findRequiredViewAsType(source, R.id.collection_recyclerview, "field 'collectionRecyclerview'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", PullRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // Reached on a second unbind, since the first one sets target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvRight = null;
    target.collectionRecyclerview = null;
    target.swipeLayout = null;
    target.loadingLayout = null;
    target.tvClear = null;
    target.tvDelete = null;
    target.rlBottom = null;

    this.target = null;
  }
}
