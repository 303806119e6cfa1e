/** Stand-in for the Alibaba feedback class FeedbackAPI (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

/** No feedback service here: opening it only logs that it is unavailable. */
public class FeedbackAPI {

    public static void openFeedbackActivity() {
        // This only logs; the SDK opens its feedback screen.
        Log.w("FeedbackAPI", "feedback service not available");
    }
}
