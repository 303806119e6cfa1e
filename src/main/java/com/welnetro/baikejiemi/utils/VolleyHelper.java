/*
 * Creates one Volley RequestQueue with the application context on the first request, and returns
 * that same queue afterwards.
 */
package com.welnetro.baikejiemi.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welnetro.baikejiemi.MyApplication;

/**
 * The app's one Volley request queue.
 */
public class VolleyHelper {

    private static RequestQueue requestQueue;

    /**
     * synchronized, so two threads asking at once cannot each create a queue.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.getInstance());
        }
        return requestQueue;
    }
}
