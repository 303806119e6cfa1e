/*
 * Connects CompleteDataActivity's view fields and click handlers to its layout. The constructor
 * looks up each required view by id in the source view and assigns it into the target's fields. It
 * also routes clicks on seven views to target.onClick through debouncing listeners. unbind
 * reverses this: it nulls the fields, detaches every listener and drops the target, so a second
 * call throws.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.CircleImageView;

/**
 * The clickable views are kept here so unbind can detach their listeners even where the activity
 * has no field for the view.
 */
public class CompleteDataActivity_ViewBinding<T extends CompleteDataActivity> implements Unbinder {
  protected T target;

  private View viewSubmit;

  private View viewRight;

  private View viewNick;

  private View viewAvatar;

  private View viewSex;

  private View viewBirth;

  private View viewCity;

  @UiThread
  public CompleteDataActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field 'ivCircle'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'tvNick'", EditText.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBrith = Utils.findRequiredViewAsType(source, R.id.tv_brith, "field 'tvBrith'", TextView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    viewSubmit = view;
    // ButterKnife's debouncing listener ignores a quick repeat click, so a double tap on submit
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nick, "field 'llNick' and method 'onClick'");
    target.llNick = Utils.castView(view, R.id.ll_nick, "field 'llNick'", LinearLayout.class);
    viewNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar, sex, birth and city rows are bound for clicks only and set no activity field.
    view = Utils.findRequiredView(source, R.id.rl_avater, "method 'onClick'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onClick'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birth, "method 'onClick'");
    viewBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    viewCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears in reverse of binding: fields first, then listeners, then the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCircle = null;
    target.tvNick = null;
    target.tvSex = null;
    target.tvBrith = null;
    target.tvConstellation = null;
    target.tvCity = null;
    target.btnSubmit = null;
    target.tvRight = null;
    target.llNick = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewNick.setOnClickListener(null);
    viewNick = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewBirth.setOnClickListener(null);
    viewBirth = null;
    viewCity.setOnClickListener(null);
    viewCity = null;

    // Clearing the target is what makes a second unbind throw IllegalStateException.
    this.target = null;
  }
}
