/*
 * Connects DailyTestActivity's view fields and click handling to its inflated layout. The
 * constructor looks up each required view by id, casts it into the matching field on the target,
 * and puts debouncing listeners on the arrow and submit views that forward clicks to
 * target.onClick. unbind reverses this: it nulls the fields, removes both listeners and clears the
 * target, so a second call throws IllegalStateException.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class DailyTestActivity_ViewBinding<T extends DailyTestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener even after the target's field has been nulled.
   */
  private View viewIvSpread;

  private View viewTvSubmit;

  @UiThread
  public DailyTestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.llDecryption = Utils.findRequiredViewAsType(source, R.id.ll_decryption, "field 'llDecryption'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_decryption, "field 'radioGroup'", RadioGroup.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    // The arrow view is both a field and a click source, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.iv_spread, "field 'ivSpread' and method 'onClick'");
    target.ivSpread = Utils.castView(view, R.id.iv_spread, "field 'ivSpread'", ImageView.class);
    viewIvSpread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The submit view has no field; its reference is kept only so the listener can be removed.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll = null;
    target.llDecryption = null;
    target.radioGroup = null;
    target.tvQuestion = null;
    target.ivSpread = null;

    viewIvSpread.setOnClickListener(null);
    viewIvSpread = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;

    this.target = null;
  }
}
