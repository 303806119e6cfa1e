/*
 * A modal progress dialog built in code: a platform spinner with 20dp padding on a translucent
 * black rounded background, in the CustomProgressDialog style. Callers get instances only through
 * create, because the constructor is private.
 */
package com.welnetro.baikejiemi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;

import com.welnetro.baikejiemi.R;

/**
 * A small spinner over the screen while a request runs; it cannot be dismissed by touching
 * outside.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // Converts 20dp to pixels. At density 2 the padding is 40 px and the corner radius below
        // is 20 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        ProgressBar progress = new ProgressBar(context);
        progress.setPadding(padding, padding, padding, padding);
        progress.setBackground(background);
        setContentView(progress);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
