/*
 * Gates Android logging behind one static flag; each method writes to Log only when LOGON is true.
 */
package com.letv.pano.util;

import android.util.Log;

public class LogOut {
    /**
     * Nothing in this class sets it to true, so as written every method here writes nothing.
     */
    private static boolean LOGON = false;

    public static void v(String tag, String msg) {
        if (LOGON) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGON) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGON) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGON) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGON) {
            Log.e(tag, msg);
        }
    }
}
