/*
 * Static accessors over the default SharedPreferences of the application context, with one read
 * and one write method per type. Writes go through apply(): memory is updated at once and the file
 * is written in the background. Absent keys read as 0, as the given default, or for booleans as
 * the default the caller must always pass.
 */
package com.welnetro.baikejiemi.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnetro.baikejiemi.MyApplication;

/**
 * The app's settings, kept in the default SharedPreferences. An absent String reads as "".
 */
public class PreferenceUtil {

    /**
     * Fetched on each call. The framework caches the instance per file, so this stays cheap, and
     * using the application context keeps no activity alive.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    /**
     * A key stored as another type makes these getters throw ClassCastException, so each key must
     * keep one type.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() returns before the file is written. A read right after still sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void clearValue(String key) {
        remove(key);
    }
}
