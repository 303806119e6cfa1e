package com.braroto.cmf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The CMF's settings, kept in the shared preferences "cmf". */
public class SPHelper {

    private final SharedPreferences prefs;

    private SPHelper(Context context) {
        // MODE_PRIVATE: only this app can read these preferences.
        prefs = context.getSharedPreferences("cmf", Context.MODE_PRIVATE);
    }

    public static SPHelper getInstance(Context context) {
        // Each call makes a new helper. All helpers read the same "cmf" preferences.
        return new SPHelper(context);
    }

    /** The value, or "" when none is stored. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
