package com.lecloud.sdk.api.ad.impl;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.listener.AdEventListener;

/**
 * Base of the ad players: the listener their events go to (set before requesting ads), and whether the ad SDK's
 * files are there to play.
 */
public abstract class Ad {
    protected AdEventListener adListener;
    /**
     * False unless a subclass sets it.
     */
    protected boolean isPlayable;

    /**
     * The subclass keeps the player's context.
     */
    public Ad(ILeTvAdContext adContext) {
    }

    /**
     * Events raised before this is called have no listener to go to.
     */
    public void setAdEventListener(AdEventListener listener) {
        adListener = listener;
    }
}
