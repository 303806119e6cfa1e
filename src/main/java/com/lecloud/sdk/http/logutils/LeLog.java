package com.lecloud.sdk.http.logutils;

import com.letv.pano.util.LogOut;

/**
 * The SDK's log, written through LogOut (off unless turned on there).
 */
public class LeLog {
    /**
     * Tag and message pass unchanged to LogOut's matching level.
     */
    public static void dPrint(String tag, String msg) {
        LogOut.d(tag, msg);
    }

    public static void ePrint(String tag, String msg) {
        LogOut.e(tag, msg);
    }
}
