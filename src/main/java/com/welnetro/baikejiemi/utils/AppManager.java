/*
 * Singleton registry of activities. Callers add and remove them, and appExit finishes every one
 * still held, then empties the list.
 */
package com.welnetro.baikejiemi.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that leaving the app can finish them all.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    /**
     * Strong references: an activity stays reachable from here until removeActivity or appExit
     * drops it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void appExit(Context context) {
        // The loop runs over a copy, so an activity that removes itself from the list while
        // finishing cannot break it with a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
