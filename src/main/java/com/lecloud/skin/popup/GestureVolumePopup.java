/*
 * Shows a volume gauge with a progress bar at the left edge of a root view. Like the brightness
 * popup, it bypasses the base showAt, whose content and size methods here return null or zero.
 * showVolumeAt wraps the view inflated during construction in a new non-focusable window.
 * setProgress, hideVolume and isVolumeShowing act on that view and on the latest window.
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

public class GestureVolumePopup extends BasePopup {
    protected LayoutInflater layoutInflater;
    /**
     * Inflated once in the constructor path and shared by every gauge window this popup creates.
     */
    private View gestureView;
    /**
     * Replaced each time showVolumeAt runs, so only the newest window is checked or dismissed.
     */
    private PopupWindow gaugeWindow;
    private ProgressBar progressBar;

    public GestureVolumePopup(Context context) {
        super(context);
    }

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

    @Override
    protected void initView() {
        // Runs from the BasePopup constructor; the fields it sets have no initializers, so their
        // values survive the rest of construction.
        inflateView(this.context);
    }

    protected void inflateView(Context context) {
        this.layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // The layout and the bar's id are resolved by resource name through ResourceUtils.
        this.gestureView = this.layoutInflater.inflate(ResourceUtils.getLayoutId(context, "letv_skin_v4_large_gesture_volume_layout"), null);
        this.progressBar = (ProgressBar) this.gestureView.findViewById(ResourceUtils.getId(context, "progressBar"));
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public boolean isVolumeShowing() {
        // Reports false until showVolumeAt has run once.
        if (this.gaugeWindow == null) {
            return false;
        }
        return this.gaugeWindow.isShowing();
    }

    public void hideVolume() {
        if (this.gaugeWindow != null) {
            this.gaugeWindow.dismiss();
        }
    }

    public void showVolumeAt(View rootView) {
        // The last argument makes the window non-focusable, so it leaves input focus with the
        // window beneath it.
        this.gaugeWindow = new PopupWindow(this.gestureView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The gauge sits on the left edge of the root view.
        this.gaugeWindow.showAtLocation(rootView, Gravity.LEFT, 0, 0);
    }
}
