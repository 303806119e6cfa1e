/*
 * Performs one ad lookup on the request's background thread. It collects play parameters from the
 * injected ILeTvAdContext, normalises the uuid and the request type, registers a service listener
 * if one is set, and then calls the ad SDK's getAD and returns the AdInfo. setAdContext must be
 * called before the request runs or before clearAdListener is used, because both dereference the
 * context. The listener is set on the shared AdSDKManagerProxy instance obtained from the
 * application context. It therefore stays registered after the request ends, until clearAdListener
 * replaces it with null.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.lecloud.sdk.http.logutils.LeLog;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;

public final class AdElementRequest extends AdRequest {
    private ILeTvAdContext adContext;
    private IAdServiceListener listener;
    private final String tag = "LeTvAdElementRequest";

    /**
     * Unregisters whatever listener the proxy currently holds, not only the one this request set.
     */
    public final void clearAdListener() {
        AdSDKManagerProxy.getInstance(adContext.getContext().getApplicationContext()).setIAdServiceListener(null);
    }

    public final void setAdContext(ILeTvAdContext context) {
        adContext = context;
    }

    public final void setListener(IAdServiceListener iAdServiceListener) {
        listener = iAdServiceListener;
    }

    @Override   // com.lecloud.sdk.http.request.HttpRequest
    protected final Object doInBackground(Object... params) {
        HashMap map = new HashMap();
        map.put("adZoneType", "5");
        map.put("adInfoType", "1");
        map.put("arkId", adContext.getArkId());
        map.put("ext", adContext.getExt());
        map.put("sid", adContext.getSid());
        String uuid = DeviceIdHelper.getUuid(adContext.getContext());
        // A null or empty uuid, which getUuid returns when the context is null, is sent as "-".
        // Otherwise, spaces in the uuid become underscores.
        if (uuid == null || uuid.length() <= 0) {
            uuid = "-";
        } else {
            uuid = uuid.replace(" ", "_");
        }
        map.put("uuid", uuid);
        map.put("vlen", adContext.getVlen());
        map.put("vid", adContext.getVid());
        // Shifts the context's 1-based type down by one, so 3 is sent as "2". Both 1 and any value
        // outside 1 to 4 are sent as "0".
        switch (adContext.getAdReqType()) {
            case 1:
                map.put("adReqType", String.valueOf(0));
                break;
            case 2:
                map.put("adReqType", String.valueOf(1));
                break;
            case 3:
                map.put("adReqType", String.valueOf(2));
                break;
            case 4:
                map.put("adReqType", String.valueOf(3));
                break;
            default:
                map.put("adReqType", String.valueOf(0));
                break;
        }
        // Registered before getAD so that service callbacks during this request reach the
        // listener. A null listener leaves any earlier registration in place.
        if (listener != null) {
            AdSDKManagerProxy.getInstance(adContext.getContext().getApplicationContext()).setIAdServiceListener(listener);
        }
        LeLog.dPrint("LeTvAdElementRequest", "广告请求开始 " + formatParams(map));
        // Runs on the request's background thread; the AdInfo is returned as is and parseData
        // passes it through unchanged. The ad SDK gets the player's context (LeTvAd sets no
        // request context).
        AdInfo adInfo = AdSDKManagerProxy.getInstance(adContext.getContext().getApplicationContext()).getAD(adContext.getContext(), map);
        LeLog.dPrint("LeTvAdElementRequest", "广告请求结果 " + formatAdInfo(adInfo));
        return adInfo;
    }

    private static String formatParams(HashMap<String, String> hashMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("广告请求参数:");
        // HashMap iteration order is unspecified, so the key order in the log can vary between
        // runs.
        for (String key : hashMap.keySet()) {
            sb.append(key).append("=").append(hashMap.get(key)).append(" ");
        }
        return sb.toString();
    }


    private static String formatAdInfo(AdInfo adInfo) {
        StringBuilder sb;
        // A result without an ad list is logged as "null", even when ac is present.
        if (adInfo == null || adInfo.adLists == null) {
            return "null";
        }
        sb = new StringBuilder("");
        sb.append("ac=").append(adInfo.ac).append(";adListSize=").append(adInfo.adLists.size()).append(";urls=");

        for (AdElementMime mime : adInfo.adLists) {
            sb.append(mime.mediaFileUrl).append("; ");
        }
        return sb.toString();
    }
}
