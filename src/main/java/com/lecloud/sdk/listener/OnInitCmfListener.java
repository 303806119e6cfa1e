package com.lecloud.sdk.listener;

/**
 * How LeCloudPlayerConfig.init went; called on the main thread.
 */
public interface OnInitCmfListener {
    void onCdeStartSuccess();

    void onCdeStartFail();

    void onCmfCoreInitSuccess();

    void onCmfCoreInitFail();

    /**
     * LeCloudPlayerConfig.init never calls this one; it only sends the success or failure pairs.
     */
    void onCmfDisconnected();
}
