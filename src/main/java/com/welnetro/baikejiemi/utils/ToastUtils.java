/*
 * Shows toasts through the application context, so any class can call it without an activity.
 * Every public method ends in the private show, and all but showLongToast use the short duration.
 * Resource ids are turned into strings first, then filtered like any other message.
 */
package com.welnetro.baikejiemi.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.welnetro.baikejiemi.MyApplication;

/**
 * Toasts from anywhere in the app; an empty message shows nothing.
 */
public class ToastUtils {

    private static void show(String msg, int duration) {
        // isEmpty covers both null and "", so a null message or a resource that resolves to empty
        // text is dropped.
        if (!TextUtils.isEmpty(msg)) {
            // Toast.makeText needs a thread with a Looper, so callers must be on the main thread
            // or another looper thread.
            Toast.makeText(MyApplication.getInstance(), msg, duration).show();
        }
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(MyApplication.getInstance().getString(resId));
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /**
     * Warning, success, error and info all look the same: a short plain toast.
     */
    public static void showWarning(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showInfo(String msg) {
        show(msg);
    }
}
