/*
 * Wires a LoginActivity to its layout: the constructor finds each required view in the given root,
 * stores it in the activity's fields, and routes clicks on the login button, register text, clear
 * icon, recover-password text and finish view to the activity's single onClick(View), which tells
 * them apart by id. The five clickable views are also kept here so unbind() can detach their
 * listeners. Build one per bound view tree; unbind() undoes all of it and may only be called once.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, which is how a second unbind() call is detected.
   */
  protected T target;

  /**
   * Click sources are held apart from the target's fields so their listeners can still be removed
   * after those fields are nulled.
   */
  private View btnLoginView;

  private View tvRegisterView;

  private View tvRecoverPswView;

  private View ivClearView;

  private View tvFinishView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field in its message, if the
    // id is absent from source; castView likewise fails if the view is not of the requested class,
    // so a layout mismatch shows up at bind time rather than as a later null.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbShowpsw = Utils.findRequiredViewAsType(source, R.id.cb_showpsw, "field 'cbShowpsw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // dispatched, so a quick double tap on login reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWxLogin = Utils.findRequiredViewAsType(source, R.id.tv_wx_login, "field 'tvWxLogin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recover_psw, "field 'tvRecoverPsw' and method 'onClick'");
    target.tvRecoverPsw = Utils.castView(view, R.id.tv_recover_psw, "field 'tvRecoverPsw'", TextView.class);
    tvRecoverPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivWeixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
    // The finish view is stored in ivFinish and typed as ImageView, so the view with id tv_finish
    // in the layout must be an ImageView or castView throws.
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'ivFinish' and method 'onClick'");
    target.ivFinish = Utils.castView(view, R.id.tv_finish, "field 'ivFinish'", ImageView.class);
    tvFinishView = view;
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
    // After the first unbind the target is null, so a repeat call fails here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Drops the activity's references to every bound view.
    target.etPhone = null;
    target.etPassword = null;
    target.cbShowpsw = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.ivClear = null;
    target.tvWxLogin = null;
    target.tvRecoverPsw = null;
    target.ivWeixin = null;
    target.rlLogin = null;
    target.ivFinish = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture target.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    tvRecoverPswView.setOnClickListener(null);
    tvRecoverPswView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;

    this.target = null;
  }
}
