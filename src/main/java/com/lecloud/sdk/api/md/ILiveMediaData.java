package com.lecloud.sdk.api.md;

import com.lecloud.sdk.api.md.entity.action.LiveInfo;

/**
 * Live media data: requestLive reports the live auth as event 6001 ("data" LiveAuthInfo, "liveId"), requestGSLB the
 * nodes of a stream URL as event 6002 ("data" NodeInfoList).
 */
public interface ILiveMediaData extends IMediaData {
    String getActivityBeginTime();

    /**
     * The url is a stream's scheduling URL, as Stream.getStreamUrl gives it.
     */
    void requestGSLB(String url);

    void requestLive();

    void requestLive(String liveId);

    void resetLiveInfo(LiveInfo info);
}
