/*
 * Keeps one process-wide application Context: init stores it, and getContext returns it, or null
 * until init has run.
 */
package com.braroto.cmf;

import android.content.Context;

/** Holds the application context for the CMF parts. */
public class CmfHelper {

    private static final CmfHelper INSTANCE = new CmfHelper();
    private volatile Context context;

    public static CmfHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application context keeps no Activity alive; a null argument throws here.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
