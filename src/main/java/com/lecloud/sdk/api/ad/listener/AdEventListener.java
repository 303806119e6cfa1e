/*
 * Callback that receives an integer ad event code and a Bundle of event data.
 */
package com.lecloud.sdk.api.ad.listener;

import android.os.Bundle;

public interface AdEventListener {
    public void onAdEvent(int event,Bundle data);
}
