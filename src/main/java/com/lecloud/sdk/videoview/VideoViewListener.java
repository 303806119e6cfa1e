package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

/**
 * The app's side of a player view: its media data and player events, and the choice of definition.
 */
public interface VideoViewListener {
    /**
     * Receives both media data events (6000-6003) and player events (200-209), told apart by the
     * event number.
     */
    void onStateResult(int event, Bundle bundle);

    /**
     * Returns the vtype to play from vtype -> label; one that is not listed means the default.
     */
    String onGetVideoRateList(LinkedHashMap<String, String> vtypes);
}
