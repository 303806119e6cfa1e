/*
 * Shows a brightness gauge with a progress bar at the right edge of a root view. It does not use
 * the base showAt: its content and size methods return null or zero. Instead, showGestureAt builds
 * its own non-focusable gauge window around the view inflated during construction. setProgress,
 * hideGesture and isGestureShowing work on that view and on the most recent gauge window.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lecloud.skin.ui.utils.ResourceUtils;

public class GestureBrightnessPopup extends BasePopup {
    protected LayoutInflater layoutInflater;
    /**
     * Inflated once during construction and reused by every gauge window.
     */
    private View gestureView;
    /**
     * Replaced on each showGestureAt call; hide and state checks act only on the newest one.
     */
    private PopupWindow gaugeWindow;
    private ProgressBar progressBar;

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected int getPopupHeight(View view) {
        return 0;
    }

    @Override
    protected int getPopupWidth(View view) {
        return 0;
    }

    public GestureBrightnessPopup(Context context) {
        super(context);
    }

    public void showGestureAt(View rootView) {
        // The last argument makes the window non-focusable, so it does not take input focus from
        // the window beneath it.
        this.gaugeWindow = new PopupWindow(this.gestureView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The gauge sits on the right edge of the root view.
        this.gaugeWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
    }

    public void hideGesture() {
        // Before the first show there is no window, so this does nothing.
        if (this.gaugeWindow != null) {
            this.gaugeWindow.dismiss();
        }
    }

    public boolean isGestureShowing() {
        if (this.gaugeWindow == null) {
            return false;
        }
        return this.gaugeWindow.isShowing();
    }

    @Override
    protected void initView() {
        // Called from the base constructor, so these fields are filled before this class's
        // constructor body runs. They have no initializers, which keeps them from being reset
        // afterwards.
        inflateView(this.context);
    }

    protected void inflateView(Context context) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The layout and the bar's id are looked up by resource name through ResourceUtils.
        this.gestureView = this.layoutInflater.inflate(ResourceUtils.getLayoutId(context, "letv_skin_v4_large_gesture_brightness_layout"), null);
        this.progressBar = (ProgressBar) this.gestureView.findViewById(ResourceUtils.getId(context, "progressBar"));
    }

    public void setProgress(int progress) {
        // The value goes to the bar unchanged; its range is whatever maximum the inflated layout
        // gives the bar.
        this.progressBar.setProgress(progress);
    }
}
