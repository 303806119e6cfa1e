/*
 * Builds the environment report at /env/. To the base random value r it adds OS, brand, model,
 * screen resolution, two timestamps, Wi-Fi SSID and CPU frequency, then the extra values.
 * parseData returns null.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.util.Pair;

import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.api.stats.utils.ScreenResolution;

import java.util.Map;

public final class EnvStatsRequest extends BaseStatsRequest {
    public EnvStatsRequest(Context context) {
        super(context);
    }

    @Override
    public final String getPath() {
        return "/env/";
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
        // ro joins the two resolution values with an underscore, in the order the pair holds them;
        // for example, 1080 and 1920 give "1080_1920".
        buildUrlParameter.put("ro", resolution.first + "_" + resolution.second);
        // stime and ctime come from two separate clock reads, so they can differ by a millisecond.
        buildUrlParameter.put("stime", System.currentTimeMillis() + "");
        buildUrlParameter.put("ctime", System.currentTimeMillis() + "");
        buildUrlParameter.put("ssid", DataUtils.getSSID(this.mContext));
        buildUrlParameter.put("cs", DataUtils.getCurCpuFreq());
        buildUrlParameter.put("model", DataUtils.getDeviceName());
        // Extra values go in last, so they replace any computed key of the same name.
        // addExtraParams must have been called at least once before this, since that is where the
        // map is created.
        synchronized (this) {
            buildUrlParameter.putAll(this.extraParams);
        }
        return buildUrlParameter;
    }
}
