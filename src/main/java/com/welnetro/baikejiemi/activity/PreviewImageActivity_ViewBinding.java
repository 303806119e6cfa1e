/*
 * Binds the PhotoView with id img into the activity's img field on construction and clears that
 * field on unbind. A second unbind throws, because target is already null by then.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.PhotoView;

public class PreviewImageActivity_ViewBinding<T extends PreviewImageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", PhotoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;

    this.target = null;
  }
}
