/*
 * Binds six views of TestResultActivity into its fields when constructed, and clears them in
 * unbind. Four are plain lookups cast to their field types. The right-hand image and the "more"
 * text also get debouncing click listeners that pass the clicked view to target.onClick. Every
 * lookup is required, so the view tree must contain every id, and unbind may be called only once.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.R;

/**
 * Binds TestResultActivity's views and routes the share and more-tests clicks to target.onClick.
 */
public class TestResultActivity_ViewBinding<T extends TestResultActivity> implements Unbinder {
  protected T target;

  /**
   * Views with listeners are kept here because unbind nulls the target's fields before it detaches
   * the listeners.
   */
  private View ivRightView;

  private View tvMoreView;

  @UiThread
  public TestResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws, naming the quoted field, if the id is missing or the
    // view is not of the given type.
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    // The field ivRight comes from the id image_right, so a layout change must keep that id.
    view = Utils.findRequiredView(source, R.id.image_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.image_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    // The debouncing listener drops a second click that comes before the first has been handled,
    // so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
    target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
    tvMoreView = view;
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
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.ll = null;
    target.tvTopic = null;
    target.tvExplain = null;
    target.loadingLayout = null;
    target.ivRight = null;
    target.tvMore = null;

    // The listeners are removed through the stored views, so the views no longer hold the
    // activity.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;

    this.target = null;
  }
}
