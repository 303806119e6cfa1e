/*
 * Connects AppSettingActivity's fields to the views in its layout by id and attaches click
 * listeners that all forward to the activity's single onClick. The constructor looks up each view,
 * checks its type and assigns it, and it keeps every clickable view in a private field. unbind()
 * can then detach those listeners, null the activity's fields, and mark itself used, so a second
 * call fails.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class AppSettingActivity_ViewBinding<T extends AppSettingActivity> implements Unbinder {
  /**
   * Set to null by unbind(); a null value tells a later unbind() call that the bindings are
   * already gone.
   */
  protected T target;

  /**
   * References to the clickable views are kept only so unbind() can remove their listeners.
   */
  private View viewLogout;

  private View viewClearCache;

  private View viewTitleLeft;

  private View viewAbout;

  private View viewPrivacy;

  private View viewFeedback;

  private View viewCheckUpdate;

  @UiThread
  public AppSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted description
    // names the field and method in that error. castView then checks that the found view really is
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    viewTitleLeft = view;
    // The debouncing listener ignores a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and type-checked in a single call and are not kept in
    // a private field.
    target.switchPush = Utils.findRequiredViewAsType(source, R.id.switch_push, "field 'switchPush'", SwitchCompat.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_clear_cache, "field 'rlClearCache' and method 'onClick'");
    target.rlClearCache = Utils.castView(view, R.id.fl_clear_cache, "field 'rlClearCache'", FrameLayout.class);
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onClick'");
    target.tvAbout = Utils.castView(view, R.id.tv_about, "field 'tvAbout'", TextView.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tvFeedback' and method 'onClick'");
    target.tvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.switchDayNight = Utils.findRequiredViewAsType(source, R.id.switch_day_night, "field 'switchDayNight'", SwitchCompat.class);
    target.rlMode = Utils.findRequiredViewAsType(source, R.id.rl_mode, "field 'rlMode'", RelativeLayout.class);
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
    // This row has a click handler but no field in the activity, so only the listener is attached
    // and the view is kept for unbind().
    view = Utils.findRequiredView(source, R.id.tv_check_update, "method 'onClick'");
    viewCheckUpdate = view;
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
    // Calling unbind() twice throws instead of failing silently on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitleLeft = null;
    target.switchPush = null;
    target.tvCacheSize = null;
    target.rlClearCache = null;
    target.tvPrivacy = null;
    target.tvAbout = null;
    target.btnLogout = null;
    target.tvFeedback = null;
    target.switchDayNight = null;
    target.rlMode = null;
    target.llLogout = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // anonymous listener.
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;

    this.target = null;
  }
}
