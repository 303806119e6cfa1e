/*
 * Binds SearchActivity's autocomplete field for ButterKnife. The constructor looks up the required
 * view by id and assigns it to the target. unbind() nulls that field and the target, and it throws
 * if called twice.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // This fails if auto_textview is missing from the layout or is not an AutoCompleteTextView.
    target.autoCompleteTextView = Utils.findRequiredViewAsType(source, R.id.auto_textview, "field 'autoCompleteTextView'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autoCompleteTextView = null;

    this.target = null;
  }
}
