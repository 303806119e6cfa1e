/*
 * Connects AttentionsActivity's right icon and app bar by id, sends clicks on the icon to the
 * activity's onClick through a debouncing listener, and clears everything again in unbind().
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class AttentionsActivity_ViewBinding<T extends AttentionsActivity> implements Unbinder {
  protected T target;

  private View viewRight;

  @UiThread
  public AttentionsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.image_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.image_right, "field 'ivRight'", ImageView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws. The first nulls both fields and removes the icon's listener so the
    // view no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivRight = null;
    target.appBar = null;

    viewRight.setOnClickListener(null);
    viewRight = null;

    this.target = null;
  }
}
