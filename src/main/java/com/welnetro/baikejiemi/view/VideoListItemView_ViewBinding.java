/*
 * Connects VideoListItemView's annotated fields and its onClick method to the views in its layout.
 * The constructor looks up each required view by id and casts it to the field's type. It fails
 * with a message naming the field when a view is missing or of the wrong type. It then sets a
 * debouncing click listener on the four clickable views, each forwarding to target.onClick. unbind
 * reverses this: it nulls the fields, removes the listeners and forgets the target, and a second
 * call throws.
 */
package com.welnetro.baikejiemi.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;

public class VideoListItemView_ViewBinding<T extends VideoListItemView> implements Unbinder {
  protected T target;

  /**
   * tv_start has no field on the target, so this reference is what lets unbind remove its
   * listener.
   */
  private View viewTvStart;

  private View viewIvThumb;

  private View viewTvLike;

  private View viewIvMore;

  @UiThread
  public VideoListItemView_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, which needs both a field cast and a kept reference.
    View view;
    target.flHolder = Utils.findRequiredViewAsType(source, R.id.fl_holder, "field 'flHolder'", FrameLayout.class);
    target.llNoWifi = Utils.findRequiredViewAsType(source, R.id.ll_no_wifi, "field 'llNoWifi'", LinearLayout.class);
    target.flThumb = Utils.findRequiredViewAsType(source, R.id.fl_thumb, "field 'flThumb'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb' and method 'onClick'");
    target.ivThumb = Utils.castView(view, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    viewIvThumb = view;
    // ButterKnife's debouncing listener ignores further clicks until a posted reset runs on the
    // main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvVideoInfo = Utils.findRequiredViewAsType(source, R.id.tv_video_info, "field 'tvVideoInfo'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.civAuthor = Utils.findRequiredViewAsType(source, R.id.civ_author, "field 'civAuthor'", CircleImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_like, "field 'tvLike' and method 'onClick'");
    target.tvLike = Utils.castView(view, R.id.tv_like, "field 'tvLike'", TextView.class);
    viewTvLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only a listener is bound here, so the error message names the method rather than a field.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    viewTvStart = view;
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
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flHolder = null;
    target.llNoWifi = null;
    target.flThumb = null;
    target.ivThumb = null;
    target.tvDuration = null;
    target.tvVideoInfo = null;
    target.tvTitle = null;
    target.civAuthor = null;
    target.tvAuthor = null;
    target.tvLike = null;
    target.ivMore = null;


    // The anonymous listeners capture target, so removing them stops the views from keeping it
    // reachable.
    viewIvThumb.setOnClickListener(null);
    viewIvThumb = null;
    viewTvLike.setOnClickListener(null);
    viewTvLike = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;

    viewTvStart.setOnClickListener(null);
    viewTvStart = null;

    this.target = null;
  }
}
