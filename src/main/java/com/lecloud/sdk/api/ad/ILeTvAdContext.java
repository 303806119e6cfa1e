package com.lecloud.sdk.api.ad;

import android.content.Context;

/**
 * What the ad requests need from the player: its context, the ad slot (ark id, ext, sid), the video (id, length,
 * URL) and the request type (1 to 4).
 */
public interface ILeTvAdContext {
    Context getContext();

    String getArkId();

    String getExt();

    String getSid();

    /**
     * The video's length, given as a string.
     */
    String getVlen();

    String getVid();

    /**
     * One of 1 to 4.
     */
    int getAdReqType();

    String getVideoUrl();
}
