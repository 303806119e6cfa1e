/*
 * Connects the detail activity's annotated view fields and click handling to a layout. The
 * constructor looks up each view under source by id and stores the ones the activity declares as
 * fields. Clicks on five of those views are routed to the activity's single onClick. Views that
 * carry a listener are also kept in private fields here so that unbind can detach those listeners
 * later. The constructor must run before the activity touches any bound field, and unbind may be
 * called only once, after which the target's fields are null.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.LabelGroupView;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.tencent.smtt.sdk.WebView;

/**
 * DecryptionDetailActivity类的ViewBinding
 *
 * @see DecryptionDetailActivity
 */
public class DecryptionDetailActivity_ViewBinding<T extends DecryptionDetailActivity> implements Unbinder {
    /**
     * The activity being bound; set in the constructor and cleared at the end of unbind, which is
     * how a second unbind is detected.
     */
    protected T target;

    /**
     * The five fields below hold only views that received a click listener; two of them, collect
     * and share, have no matching field on the activity.
     */
    private View moreView;
    private View likeView;
    private View enterSubjectView;
    private View collectView;
    private View shareView;

    @UiThread
    public DecryptionDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the exception names the
        // field and method from the description string, so a missing view shows up at bind time
        // rather than as a later null.
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
        target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
        moreView = view;
        // Each listener is ButterKnife's debouncing listener, which drops rapid repeated clicks.
        // All of them forward the clicked view to the same target.onClick, so the activity tells
        // them apart by view id.
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.ll_like, "field 'llLike' and method 'onClick'");
        target.llLike = Utils.castView(view, R.id.ll_like, "field 'llLike'", LinearLayout.class);
        likeView = view;
        likeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
        target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);

        target.labelGroupView = Utils.findRequiredViewAsType(source, R.id.label_group_view, "field 'labelGroupView'", LabelGroupView.class);
        // tvOthers is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        target.tvOthers = Utils.findRequiredView(source, R.id.ll_others, "field 'tvOthers'");
        view = Utils.findRequiredView(source, R.id.btn_enter_subject, "field 'tvEnterSubject' and method 'onClick'");
        target.tvEnterSubject = Utils.castView(view, R.id.btn_enter_subject, "field 'tvEnterSubject'", Button.class);
        enterSubjectView = view;
        enterSubjectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tvRead'", TextView.class);

        // Only a click listener is attached here; the activity gets no field for this view.
        collectView = Utils.findRequiredView(source, R.id.iv_collect, "method 'onClick'");
        collectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        shareView = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

  /**
   * Clears references in a set order: the target's fields, then the listeners through the stored
   * views, then the stored views and the target itself. The stored views must still be set when
   * their listeners are removed, so those two steps cannot be swapped.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws rather than working on cleared
    // references.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.ivMore = null;
    target.llLike = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.recyclerView = null;
    target.loadingLayout = null;
    target.webView = null;
    target.labelGroupView = null;
    target.tvOthers = null;
    target.tvEnterSubject = null;
    target.llBottom = null;
    target.tvRead = null;

    moreView.setOnClickListener(null);
    moreView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    enterSubjectView.setOnClickListener(null);
    enterSubjectView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
