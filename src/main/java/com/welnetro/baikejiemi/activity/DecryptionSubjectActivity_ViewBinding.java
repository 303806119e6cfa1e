/*
 * Binds the topic activity's toolbar, list, loading and title views from source and sends clicks
 * on its back and share views to the activity's onClick. Those two views are kept here so unbind
 * can remove their listeners. unbind nulls every bound field, detaches both listeners and clears
 * the target, and throws if called a second time.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.weavey.loading.lib.LoadingLayout;

public class DecryptionSubjectActivity_ViewBinding<T extends DecryptionSubjectActivity> implements Unbinder {
    protected T target;

    private View backView;
    private View shareView;

    @UiThread
    public DecryptionSubjectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // ivShare is declared as a plain View, so the looked-up view is assigned without a cast
        // and stored in shareView in the same statement.
        shareView = target.ivShare = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // These views are only looked up and cast; a missing id or a view of another type fails
        // here with an exception naming the field.
        target.flToolbar = Utils.findRequiredViewAsType(source, R.id.fl_toolbar, "field 'flToolbar'", FrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
        target.tvArticleTitle = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tvArticleTitle'", TextView.class);
        target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.ivBack = null;
    target.ivShare = null;
    target.flToolbar = null;
    target.recyclerView = null;
    target.loadingLayout = null;
    target.tvArticleTitle = null;
    target.tvSign = null;

    // Listeners are removed through the stored views before those references are dropped.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
