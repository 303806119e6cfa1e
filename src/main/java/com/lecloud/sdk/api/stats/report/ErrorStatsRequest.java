/*
 * Builds the error report at /er/: the base random value r, then OS, brand, model, screen
 * resolution and two timestamps, then the extra values. It matches the environment report except
 * that SSID and CPU frequency are not sent. parseData returns null.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.util.Pair;

import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.api.stats.utils.ScreenResolution;

import java.util.Map;

public final class ErrorStatsRequest extends BaseStatsRequest {
    public ErrorStatsRequest(Context context) {
        super(context);
    }

    @Override
    public final String getPath() {
        return "/er/";
    }

    @Override
    public final Object parseData(Object obj) {
        return null;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> buildUrlParameter = super.buildUrlParameter();
        buildUrlParameter.put("os", "android");
        buildUrlParameter.put("osv", DataUtils.getOSVersionName());
        buildUrlParameter.put("bd", DataUtils.getBrandName());
        buildUrlParameter.put("xh", DataUtils.getDeviceName());
        Pair resolution = ScreenResolution.getResolution(this.mContext);
        // ro is the two resolution values joined by an underscore; for example, 720 and 1280 give
        // "720_1280".
        buildUrlParameter.put("ro", resolution.first + "_" + resolution.second);
        buildUrlParameter.put("stime", System.currentTimeMillis() + "");
        buildUrlParameter.put("ctime", System.currentTimeMillis() + "");
        buildUrlParameter.put("model", DataUtils.getDeviceName());
        // Extra values go in last and override computed keys. The map exists only once
        // addExtraParams has been called.
        synchronized (this) {
            buildUrlParameter.putAll(this.extraParams);
        }
        return buildUrlParameter;
    }
}
