/*
 * Connects a SearchHistoryFragment to its layout. The constructor finds the delete icon and the
 * label group by id, stores them in the fragment and sends delete clicks to its onClick. unbind
 * clears both fields, and a second call throws.
 */
package com.welnetro.baikejiemi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.LabelGroupView;

public class SearchHistoryFragment_ViewBinding<T extends SearchHistoryFragment> implements Unbinder {
  private View viewIvDelete;

  protected T target;

  @UiThread
  public SearchHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The delete icon is found once, then used both as the typed field and as the view that
    // carries the click listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.labelGroupView = Utils.findRequiredViewAsType(source, R.id.label_group_view, "field 'labelGroupView'", LabelGroupView.class);
  }

  /**
   * Nulls both fields and then target, which is what makes a repeated unbind throw.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.ivDelete = null;
    target.labelGroupView = null;

    this.target = null;
  }
}
