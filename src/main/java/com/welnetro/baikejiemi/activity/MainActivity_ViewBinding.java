/*
 * Connects a MainActivity to its layout: each field is filled from the root view by a required
 * lookup that throws if the id is missing or the view is of the wrong class, and clicks on
 * image_right and tv_right are forwarded to the activity's onClick(View). The two click sources
 * are kept here so unbind() can remove their listeners after clearing the activity's fields;
 * calling unbind() a second time throws.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind() can detach the click listeners; tv_right has no matching field on the
   * activity, so this is the only reference to it.
   */
  private View imageRightView;

  private View tvRightView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rg = Utils.findRequiredViewAsType(source, R.id.tab_rg_menu, "field 'rg'", RadioGroup.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_right, "field 'imageRight' and method 'onClick'");
    target.imageRight = Utils.castView(view, R.id.image_right, "field 'imageRight'", ImageView.class);
    imageRightView = view;
    // The debouncing listener drops clicks that arrive while one is still being handled before
    // they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabRb1 = Utils.findRequiredViewAsType(source, R.id.tab_rb_1, "field 'tabRb1'", RadioButton.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    // line and reddot are plain View fields, so these lookups need no cast.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ivTitleCenter = Utils.findRequiredViewAsType(source, R.id.iv_title_center, "field 'ivTitleCenter'", ImageView.class);
    target.reddot = Utils.findRequiredView(source, R.id.reddot, "field 'reddot'");
    target.tabRb2 = Utils.findRequiredViewAsType(source, R.id.tab_rb_2, "field 'tabRb2'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind().
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.rg = null;
    target.tvTitle = null;
    target.imageRight = null;
    target.tabRb1 = null;
    target.appBar = null;
    target.line = null;
    target.ivTitleCenter = null;
    target.reddot = null;
    target.tabRb2 = null;

    imageRightView.setOnClickListener(null);
    imageRightView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;

    this.target = null;
  }
}
