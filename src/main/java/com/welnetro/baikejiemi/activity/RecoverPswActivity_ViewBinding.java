/*
 * Wires the recover-password activity to its layout. The constructor looks up each required view,
 * stores it in the activity's field, and gives the four clickable views a
 * DebouncingOnClickListener that forwards to the activity's onClick. unbind reverses this by
 * nulling the fields, removing the listeners and dropping the target, and calling it twice throws
 * IllegalStateException.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class RecoverPswActivity_ViewBinding<T extends RecoverPswActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners even after the activity
   * fields are nulled.
   */
  private View viewIvClear;

  private View viewTvGetcode;

  private View viewBtnRecover;

  private View viewIvFinish;

  @UiThread
  public RecoverPswActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The lookup fails with an exception when the layout lacks the id or the view has another
    // type, so a changed layout shows up at bind time.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not send two code or reset
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etCheckcode = Utils.findRequiredViewAsType(source, R.id.et_checkcode, "field 'etCheckcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode' and method 'onClick'");
    target.tvGetcode = Utils.castView(view, R.id.tv_getcode, "field 'tvGetcode'", TextView.class);
    viewTvGetcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.cbShowpsw = Utils.findRequiredViewAsType(source, R.id.cb_showpsw, "field 'cbShowpsw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_recover, "field 'btnRecover' and method 'onClick'");
    target.btnRecover = Utils.castView(view, R.id.btn_recover, "field 'btnRecover'", Button.class);
    viewBtnRecover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // iv_finish has no field in the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onClick'");
    viewIvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhone = null;
    target.ivClear = null;
    target.etCheckcode = null;
    target.tvGetcode = null;
    target.etPassword = null;
    target.cbShowpsw = null;
    target.btnRecover = null;

    // The listeners are removed so the views no longer reach the activity through them.
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewTvGetcode.setOnClickListener(null);
    viewTvGetcode = null;
    viewBtnRecover.setOnClickListener(null);
    viewBtnRecover = null;
    viewIvFinish.setOnClickListener(null);
    viewIvFinish = null;

    // A null target marks the binding as cleared, and a second unbind then fails the check above.
    this.target = null;
  }
}
