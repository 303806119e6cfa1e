package com.lecloud.sdk.api.md;

import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;

/**
 * Activity media data: requestAction reports the activity info as event 6003 ("data" ActionLiveAuthInfo) and keeps
 * its first live on air for requestLive.
 */
public interface IActionMediaData extends ILiveMediaData {
    boolean actionIsAvailable();

    /**
     * Gives the first live on air (status 1) of the given info; this is the live requestLive uses.
     */
    LiveInfo getFirstEnableLive(ActionLiveAuthInfo info);

    boolean getPlayTypeHls();

    boolean machineIsAvailable();

    void resetActionInfo(ActionLiveAuthInfo info);
}
