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
import butterknife.internal.a;
import butterknife.internal.b;

import com.welnetro.baikejiemi.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  private View viewTvGetcode;

  private View viewBtnRegister;

  private View viewTvLogin;

  private View viewIvClear;

  private View viewIvClearNick;

  private View viewIvFinish;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPhone = b.a(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = b.a(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbShowpsw = b.a(source, R.id.cb_showpsw, "field 'cbShowpsw'", CheckBox.class);
    target.etCheckcode = b.a(source, R.id.et_checkcode, "field 'etCheckcode'", EditText.class);
    view = b.a(source, R.id.tv_getcode, "field 'tvGetcode' and method 'onClick'");
    target.tvGetcode = b.b(view, R.id.tv_getcode, "field 'tvGetcode'", Button.class);
    viewTvGetcode = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = b.a(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = b.b(view, R.id.btn_register, "field 'btnRegister'", TextView.class);
    viewBtnRegister = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.checkbox = b.a(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = b.a(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = b.b(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    viewTvLogin = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.tvTerms = b.a(source, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    view = b.a(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = b.b(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    target.rlBottom = b.a(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = b.a(source, R.id.iv_clear_nick, "field 'ivClearNick' and method 'onClick'");
    target.ivClearNick = b.b(view, R.id.iv_clear_nick, "field 'ivClearNick'", ImageView.class);
    viewIvClearNick = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
    view = b.a(source, R.id.iv_finish, "method 'onClick'");
    viewIvFinish = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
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
