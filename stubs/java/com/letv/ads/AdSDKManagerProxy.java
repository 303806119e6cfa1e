/** Stand-in for the Letv ad SDK class AdSDKManagerProxy (not served by any registry): only the members this app calls. */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;

/**
 * No ad service here: getAD hands back the ad elements a run or test gave through setAD, none by default (which the
 * player reports as "no ad").
 */
public class AdSDKManagerProxy {

    private static AdSDKManagerProxy sInstance;
    private volatile AdInfo given = new AdInfo();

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

    /** Never called back: no ad data arrives from a service. */
    public void setIAdServiceListener(IAdServiceListener listener) {
    }

    /** The ad elements the next requests answer with; null for none. */
    public void setAD(AdInfo info) {
        given = info == null ? new AdInfo() : info;
    }

    /** A copy of the given elements, so the caller's changes stay its own. */
    public AdInfo getAD(Context context, HashMap params) {
        AdInfo info = new AdInfo();
        info.ac = given.ac;
        info.adLists.addAll(given.adLists);
        return info;
    }
}
