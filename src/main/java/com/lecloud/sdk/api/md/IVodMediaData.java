package com.lecloud.sdk.api.md;

/**
 * VOD media data: requestVod reports event 6000.
 */
public interface IVodMediaData extends IMediaData {
    /**
     * The answer reaches the MediaDataListener as event 6000.
     */
    void requestVod();
}
