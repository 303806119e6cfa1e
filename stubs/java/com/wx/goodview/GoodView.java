/** Stand-in for the wx GoodView class GoodView (not served by any registry): only the members this app calls. */
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A popup over the anchor whose text floats up by {@code distance} while fading out, then dismisses itself. */
public class GoodView extends PopupWindow {
    private final TextView text;
    private final int distance;

    public GoodView(Context context) {
        super(context);
        distance = (int) (40 * context.getResources().getDisplayMetrics().density);
        text = new TextView(context);
        text.setTextColor(Color.RED);
        text.setTextSize(18);
        text.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setContentView(text);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void show(View v) {
        if (v.getWindowToken() == null) {
            return;
        }
        dismiss();
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The window is taller than the text by the travel distance, so the rising text is not clipped.
        setWidth(text.getMeasuredWidth());
        setHeight(text.getMeasuredHeight() + distance);
        showAsDropDown(v, (v.getWidth() - getWidth()) / 2, -v.getHeight() - getHeight());
        text.setTranslationY(0);
        text.setAlpha(1);
        text.animate().translationY(-distance).alpha(0).setDuration(800).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
