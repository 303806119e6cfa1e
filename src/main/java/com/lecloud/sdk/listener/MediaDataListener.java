package com.lecloud.sdk.listener;

import android.os.Bundle;

/**
 * Receives the results of media data requests: event 6000 VOD, 6001 live, 6002 GSLB, 6003 action, with
 * "status_code" 600001 (ok, "data" holds the result), 600003 (server error) or 600004 (no answer).
 */
public interface MediaDataListener {
    /**
     * Failures arrive here too, so read "status_code" before "data".
     */
    void onMediaDataEvent(int event, Bundle bundle);
}
