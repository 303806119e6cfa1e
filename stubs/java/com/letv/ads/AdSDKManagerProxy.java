/** Stand-in for the Letv ad SDK class AdSDKManagerProxy (not served by any registry): only the members this app calls. */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;

/** No ad service here: every request answers with an empty ad list, which the player reports as "no ad". */
public class AdSDKManagerProxy {

    private static AdSDKManagerProxy sInstance;

    public static synchronized AdSDKManagerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSDKManagerProxy();
        }
        return sInstance;
    }

    public void initAd(Context context, HashMap<String, String> params) {
    }

    public void setShowAd(boolean showAd) {
    }

    public void setIsVip(boolean isVip) {
    }

    /** Never called back: no ad data ever arrives. */
    public void setIAdServiceListener(IAdServiceListener listener) {
    }

    public AdInfo getAD(Context context, HashMap params) {
        return new AdInfo();
    }
}
