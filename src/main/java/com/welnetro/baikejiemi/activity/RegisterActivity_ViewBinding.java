/*
 * Binds RegisterActivity's views and click handlers for ButterKnife. The constructor finds each
 * required view by id, casts it to its field type and stores it on the target. Six clickable views
 * each get a debouncing listener that forwards to target.onClick, and are kept here so unbind()
 * can detach them. unbind() nulls the target's view fields, removes the listeners and clears the
 * target. A second call throws.
 */
package com.welnetro.baikejiemi.activity;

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

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  protected T target;

  private View viewTvGetcode;

  private View viewBtnRegister;

  private View viewTvLogin;

  private View viewIvClear;

  private View viewIvClearNick;

  /**
   * iv_finish has a click handler but no field, so this reference is the only way to clear its
   * listener later.
   */
  private View viewIvFinish;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description if the id is missing from the
    // layout or has another type.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbShowpsw = Utils.findRequiredViewAsType(source, R.id.cb_showpsw, "field 'cbShowpsw'", CheckBox.class);
    target.etCheckcode = Utils.findRequiredViewAsType(source, R.id.et_checkcode, "field 'etCheckcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode' and method 'onClick'");
    target.tvGetcode = Utils.castView(view, R.id.tv_getcode, "field 'tvGetcode'", Button.class);
    viewTvGetcode = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, which guards against double-tapping register or get-code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewTvLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_nick, "field 'ivClearNick' and method 'onClick'");
    target.ivClearNick = Utils.castView(view, R.id.iv_clear_nick, "field 'ivClearNick'", ImageView.class);
    viewIvClearNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onClick'");
    viewIvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhone = null;
    target.etPassword = null;
    target.cbShowpsw = null;
    target.etCheckcode = null;
    target.tvGetcode = null;
    target.btnRegister = null;
    target.checkbox = null;
    target.tvLogin = null;
    target.tvTerms = null;
    target.ivClear = null;
    target.rlBottom = null;
    target.ivClearNick = null;

    // Listeners are removed so the views no longer call back into a target whose fields are null.
    viewTvGetcode.setOnClickListener(null);
    viewTvGetcode = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvClearNick.setOnClickListener(null);
    viewIvClearNick = null;
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;

    this.target = null;
  }
}
