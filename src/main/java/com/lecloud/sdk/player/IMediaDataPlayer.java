package com.lecloud.sdk.player;

import android.os.Bundle;

import com.lecloud.sdk.api.md.IMediaData;

/**
 * A player that plays the definitions of its media data.
 */
public interface IMediaDataPlayer extends IPlayer {
    /**
     * VodVideoView sets this before giving the player a URL taken from the same data.
     */
    void setMediaData(IMediaData mediaData);

    /**
     * Plays the media data's URL of this vtype.
     */
    void setDataSourceByRate(String vtype);

    /**
     * What a replay or error report says about the playback.
     */
    Bundle getReportParams();
}
