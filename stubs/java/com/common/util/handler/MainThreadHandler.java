/** Stand-in for the common-util class MainThreadHandler (not served by any registry): only the members this app calls. */
package com.common.util.handler;

import android.os.Handler;
import android.os.Looper;

/** A Handler bound to the main looper; post, postDelayed and removeCallbacksAndMessages come from Handler. */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }
}
