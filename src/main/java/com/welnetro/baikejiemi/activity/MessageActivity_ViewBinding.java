/*
 * Connects a MessageActivity to the views of its layout: the constructor looks up the right-hand
 * image, the message list, the pull-to-refresh container, the loading layout and the app bar by id
 * and stores each in the activity's fields. Clicks on the image are sent to the activity's
 * onClick. unbind reverses this by nulling those fields and the held target, so each binding can
 * be unbound only once.
 */
package com.welnetro.baikejiemi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
  protected T target;

  private View viewImageRight;

  @UiThread
  public MessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, so a missing image fails
    // when binding rather than on the first click; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.image_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.image_right, "field 'ivRight'", ImageView.class);
    viewImageRight = view;
    // The debouncing listener filters rapid repeat clicks and passes the clicked view on, so
    // onClick can tell by its id what was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageRecyclerview = Utils.findRequiredViewAsType(source, R.id.message_recyclerview, "field 'messageRecyclerview'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", PullRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", MyLoadingLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.ivRight = null;
    target.messageRecyclerview = null;
    target.swipeLayout = null;
    target.loadingLayout = null;
    target.appBar = null;

    this.target = null;
  }
}
