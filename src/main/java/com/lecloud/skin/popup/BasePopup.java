/*
 * Base for popups anchored to a view. The constructor stores the context and calls initView. The
 * first showAt builds one PopupWindow sized from the subclass's width and height limits, and every
 * later call reuses it. dismiss and isShowing act only on that window and do nothing useful before
 * the first showAt.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopup {
    public Context context;
    protected PopupWindow popupWindow;

    protected abstract View createContentView();

    protected abstract int getPopupHeight(View view);

    protected abstract int getPopupWidth(View view);

    protected abstract void initView();

    /**
     * initView runs inside this constructor, before any subclass constructor body or field
     * initializer. A subclass field given an initializer would be reset after initView set it.
     */
    public BasePopup(Context context) {
        this.context = context;
        initView();
    }

    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return this.popupWindow != null ? this.popupWindow.isShowing() : false;
    }

    public void showAt(View view) {
        // The window is built once, so getPopupWidth and getPopupHeight are not read again on
        // later calls.
        if (this.popupWindow == null) {
            int popupWidth = getPopupWidth(view);
            // A width of zero or less means matching the anchor; for example, 0 with a 400-pixel
            // anchor gives a 400-pixel popup.
            if (popupWidth <= 0) {
                popupWidth = view.getWidth();
            }
            View contentView = createContentView();
            // Width is measured exactly and height at most getPopupHeight, so the window takes the
            // content's own height up to that limit; for example, a 900 limit with 300 pixels of
            // content gives 300.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getPopupHeight(view), View.MeasureSpec.AT_MOST));
            this.popupWindow = new PopupWindow(createContentView(), popupWidth, contentView.getMeasuredHeight());
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
        }
        int[] location = new int[2];
        // These are the anchor's window coordinates. With the anchor at y=900 and a 300-high
        // popup, the popup's top lands at y=600.
        view.getLocationInWindow(location);
        // Place the popup directly above the anchor view
        this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - this.popupWindow.getHeight());
    }
}
