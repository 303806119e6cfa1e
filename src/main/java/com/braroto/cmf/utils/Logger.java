/*
 * Writes info and error lines to the Android log under a single tag.
 */
package com.braroto.cmf.utils;

import android.util.Log;

/** The CMF's log: messages are String.format patterns. */
public class Logger {

    private static final String TAG = "cmf";

    public static void i(String format, Object... args) {
        // With no args the text is logged exactly as given, so a literal % needs no escaping.
        Log.i(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        // With a null format the message is the throwable's own string.
        Log.e(TAG, format == null ? String.valueOf(t) : String.format(format, args), t);
    }
}
