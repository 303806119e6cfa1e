/*
 * Binds EditNickActivity's title-bar text, nickname field and clear icon into the activity's
 * fields when constructed, and clears them again in unbind. The title-bar text and clear icon get
 * debouncing listeners that pass the clicked view to the same target.onClick. The view tree passed
 * in must hold all three ids, and unbind may run only once.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

/**
 * Binds EditNickActivity's views and routes its save and clear clicks to target.onClick.
 */
public class EditNickActivity_ViewBinding<T extends EditNickActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here because unbind nulls the target's fields before it removes the listeners.
   */
  private View tvRightView;

  private View ivClearView;

  @UiThread
  public EditNickActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the quoted field and method names go into
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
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
    // target is nulled at the end of unbind, so a second call throws instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tvRight = null;
    target.etNick = null;
    target.ivClear = null;

    // The listeners come off through the kept views, since the target's matching fields were just
    // cleared.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;

    this.target = null;
  }
}
