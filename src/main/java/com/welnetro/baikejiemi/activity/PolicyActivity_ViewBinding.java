/*
 * Binds the single app bar field of a PolicyActivity by id and clears it on unbind; the held
 * target is nulled too, so unbinding twice throws.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class PolicyActivity_ViewBinding<T extends PolicyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PolicyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the layout has no app_bar view or that view is not an AppBarLayout.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.appBar = null;

    this.target = null;
  }
}
