/*
 * Connects a MyFragment to its layout. The constructor fills the fragment's view fields by id and
 * sends clicks on seven views to the fragment's single onClick(View), which tells them apart by
 * id. Six of those views are also stored as fields. rl_message is looked up only to take a click,
 * so the fragment has no field for it. unbind nulls the fragment's view fields and then this
 * binding's target, so it works once only.
 */
package com.welnetro.baikejiemi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.CircleImageView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  /**
   * These private fields keep the clickable views found in the constructor; unbind does not clear
   * them.
   */
  private View viewIvCircle;

  private View viewTvEdit;

  private View viewTvLike;

  private View viewTvAttention;

  private View viewTvLogin;

  private View viewTvRegister;

  private View viewRlMessage;

  protected T target;

  /**
   * Must run on the UI thread, after the layout holding every listed id has been inflated. A
   * missing id throws before the remaining fields are set.
   */
  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.llNoLogin = Utils.findRequiredViewAsType(source, R.id.ll_no_login, "field 'llNoLogin'", LinearLayout.class);
    View view;
    // For views that are both a field and a click target, the view is found once, then cast for
    // the field. The error text names both the field and onClick.
    view = Utils.findRequiredView(source, R.id.iv_circle, "field 'ivCircle' and method 'onClick'");
    target.ivCircle = Utils.castView(view, R.id.iv_circle, "field 'ivCircle'", CircleImageView.class);
    viewIvCircle = view;
    // The listener forwards the clicked view itself, so onClick's switch on getId() picks the
    // action. The debouncing base class filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onClick'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", ImageView.class);
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_like, "field 'tvLike' and method 'onClick'");
    target.tvLike = Utils.castView(view, R.id.tv_like, "field 'tvLike'", TextView.class);
    viewTvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'tvAttention' and method 'onClick'");
    target.tvAttention = Utils.castView(view, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    viewTvAttention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewTvLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The separators and the red dot are kept as plain View, so no cast is needed.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    target.reddot = Utils.findRequiredView(source, R.id.reddot, "field 'reddot'");
    // Bound for the click only; MyFragment has no field for this container.
    view = Utils.findRequiredView(source, R.id.rl_message, "method 'onClick'");
    viewRlMessage = view;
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
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Clears every view field that the constructor set, so the fragment stops referring to the old
    // layout.
    target.llNoLogin = null;
    target.ivCircle = null;
    target.tvEdit = null;
    target.tvNick = null;
    target.tvLike = null;
    target.tvAttention = null;
    target.tvMessage = null;
    target.llLogin = null;
    target.tvLogin = null;
    target.tvRegister = null;
    target.line1 = null;
    target.line2 = null;
    target.tvCity = null;
    target.tvSex = null;
    target.tvConstellation = null;
    target.reddot = null;

    this.target = null;
  }
}
