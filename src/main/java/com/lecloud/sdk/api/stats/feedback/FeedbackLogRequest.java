/*
 * Builds the feedback log request sent to the host registered under "FEED_BACK_LOG", at path
 * /sdk/epl. buildUrl supplies the endpoint, and buildUrlParameter supplies the query values. Those
 * values are fixed SDK markers, device details from DataUtils, and whatever map was last handed to
 * setExtraParams. Head and client parameters are empty, and parseData returns null.
 */
package com.lecloud.sdk.api.stats.feedback;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.host.HostEntry;
import com.lecloud.sdk.api.host.HostResolver;
import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackLogRequest extends HttpRequest {
    /**
     * Caller-supplied query values, held by reference, so changes the caller makes after
     * setExtraParams show up in the next build.
     */
    protected Map<String, String> extraParams;

    public FeedbackLogRequest(Context context, String requestTag, String requestVer) {
        super(context, requestTag, requestVer);
    }

    public final void setExtraParams(Map<String, String> map) {
        this.extraParams = map;
    }

    @Override
    public final Object parseData(Object obj) {
        return null;
    }

    @Override
    public final Map<String, String> buildHttpClientParameter() {
        return new HashMap();
    }

    @Override
    public final Map<String, String> buildHttpHeadParameter() {
        return new HashMap();
    }

    @Override
    public final Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        // The scheme and host come from the resolver entry for this key, so only the path is fixed
        // here.
        HostEntry hostEntry = HostResolver.getHostEntry("FEED_BACK_LOG");
        builder.scheme(hostEntry.getScheme());
        builder.authority(hostEntry.getHost());
        builder.path("/sdk/epl");
        return builder;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map hashMap = new HashMap();
        hashMap.put("ver", "2.0");
        // p3 marks the platform: a cf of exactly "android-tv" gives "330", and any other value
        // gives "322".
        if (LeCloudPlayerConfig.getInstance().getCf().equals("android-tv")) {
            hashMap.put("p3", "330");
        } else {
            hashMap.put("p3", "322");
        }
        hashMap.put("packagename", this.mContext.getPackageName());
        hashMap.put("deviceid", DataUtils.generateDeviceId(this.mContext));
        hashMap.put("pver", "4.6");
        hashMap.put("mtype", "cloud");
        hashMap.put("type", "1");
        // mac and wmac both carry the same DataUtils.getMacAddress result.
        hashMap.put("mac", DataUtils.getMacAddress(this.mContext));
        hashMap.put("wmac", DataUtils.getMacAddress(this.mContext));
        hashMap.put("os", "android");
        hashMap.put("osv", DataUtils.getOSVersionName());
        hashMap.put("bd", DataUtils.getBrandName());
        hashMap.put("xh", DataUtils.getDeviceName());
        hashMap.put("nt", DataUtils.getNetType(this.mContext));
        // Extra values go in last and under the instance lock, so a caller key such as "nt"
        // replaces the computed one. setExtraParams must have been called before this, since its
        // map is passed to putAll as is.
        synchronized (this) {
            hashMap.putAll(this.extraParams);
        }
        return hashMap;
    }
}
