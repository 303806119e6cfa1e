package com.lecloud.sdk.api.md.entity.vod;

import android.os.Parcelable;

import com.lecloud.sdk.api.md.entity.action.CoverConfig;

import java.util.LinkedHashMap;

/**
 * A VOD video as the player view reads it from the media data's "data".
 */
public interface VideoHolder extends Parcelable {
    /**
     * vtype -> label (e.g. "高清"), in the server's order.
     */
    LinkedHashMap<String, String> getVtypes();

    String getTitle();

    String getDefaultVtype();

    /**
     * Either URL may be null.
     */
    CoverConfig getCoverConfig();

    /**
     * 1 when the video must be bought; it can then be watched for getTryLookTime() seconds.
     */
    int getNeedbuy();

    /**
     * In seconds; it only applies when getNeedbuy() is 1.
     */
    long getTryLookTime();
}
