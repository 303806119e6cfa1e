package com.lecloud.sdk.api.md;

import android.os.Bundle;

import com.lecloud.sdk.listener.MediaDataListener;

/**
 * Media data: requests the play information of a source and reports it to its listener.
 */
public interface IMediaData {
    void cancel();

    String findUrlByRate(String rateType);

    long getGslbUseTime();

    Bundle getMediaDataParams();

    long getMzUseTime();

    String getUserId();

    String getVideoId();

    boolean isActive();

    void requestAction();

    /**
     * The request methods report their results here, so set this before requesting.
     */
    void setMediaDataListener(MediaDataListener listener);

    void setMediaDataParams(Bundle bundle);
}
