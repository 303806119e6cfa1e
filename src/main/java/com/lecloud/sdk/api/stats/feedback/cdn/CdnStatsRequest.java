/*
 * Builds a CDN statistics report sent to a fixed http collector at path 3/cdn/. buildUrlParameter
 * starts from the caller's extra values and then writes device, network, version and client-type
 * fields over them. It adds a per-report id and a running count shared by every instance, and ends
 * with the app's package name. Head and client parameters are empty, and parseData returns null.
 */
package com.lecloud.sdk.api.stats.feedback.cdn;

import android.content.Context;
import android.net.Uri;

import com.lecloud.sdk.api.stats.utils.LeCloudStatsConfig;
import com.lecloud.sdk.http.httputils.DataUtils;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CdnStatsRequest extends HttpRequest {
    /**
     * Static, so one count runs across all instances for the life of the process; each
     * buildUrlParameter call raises it by one.
     */
    protected static int requestCount = 0;
    protected Map<String, String> extraParams;

    public CdnStatsRequest(Context context) {
        setContext(context);
    }

    public final void setExtraParams(Map<String, String> map) {
        this.extraParams = map;
    }

    @Override
    public Object parseData(Object obj) {
        return null;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap();
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap();
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.authority("collector.example");
        builder.path("3/cdn/");
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> hashMap = new HashMap();
        // Extra values go in first, so any fixed key written below replaces a caller value with
        // the same name. A null or empty map simply adds nothing.
        if (this.extraParams != null && !this.extraParams.isEmpty()) {
            hashMap.putAll(this.extraParams);
        }
        hashMap.put("device", DataUtils.getDeviceName());
        hashMap.put("os", DataUtils.getOSVersionName());
        hashMap.put("nt", DataUtils.getNetType(this.mContext));
        hashMap.put("ver", "1.0");
        hashMap.put("pv", "4.6");
        hashMap.put("ref", "-");
        String cf = LeCloudStatsConfig.getInstance().getCf();
        String type;
        // t is "t" for "android-tv", and "a" for "android-app" and for every other cf.
        switch (cf) {
            case "android-tv":
                type = "t";
                break;
            case "android-app":
                type = "a";
                break;
            default:
                type = "a";
                break;
        }
        hashMap.put("t", type);
        // co joins the device id and the current time in milliseconds with an underscore, as
        // "<deviceId>_<millis>", so builds in different milliseconds get different values.
        hashMap.put("co", new StringBuilder(String.valueOf(DataUtils.generateDeviceId(this.mContext))).append("_").append(System.currentTimeMillis()).toString());
        // Example: the first build in the process moves requestCount from 0 to 1 and sends no=1;
        // the next build sends no=2.
        int i = requestCount + 1;
        requestCount = i;
        hashMap.put("no", String.valueOf(i));
        Context context = this.mContext;
        // With no context, the url field is sent as an empty string rather than left out.
        hashMap.put("url", context != null ? context.getApplicationInfo().packageName : "");
        return hashMap;
    }
}
