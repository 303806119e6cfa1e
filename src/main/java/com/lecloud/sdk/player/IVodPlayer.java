package com.lecloud.sdk.player;

public interface IVodPlayer extends IMediaDataPlayer {
    /**
     * Event 200 follows this, and VodVideoView starts playback on it while auto play is on.
     */
    void prepareVideoPlay();

    /**
     * Asks the ad system for an ad of this type ("6" pause ad).
     */
    void requestAdData(String type);
}
