/*
 * Builds the playback report at /cloud_pl/, carrying only r, fixed version and flag values, two
 * timestamps and the extra values. Unlike the environment and error reports, it sends no device
 * details. parseData returns null.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;

import java.util.Map;

public final class PlayStatsRequest extends BaseStatsRequest {
    public PlayStatsRequest(Context context) {
        super(context);
    }

    @Override
    public final String getPath() {
        return "/cloud_pl/";
    }

    @Override
    public final Object parseData(Object obj) {
        return null;
    }

    @Override
    public final Map<String, String> buildUrlParameter() {
        Map<String, String> buildUrlParameter = super.buildUrlParameter();
        buildUrlParameter.put("pv", "4.6");
        buildUrlParameter.put("prl", "0");
        buildUrlParameter.put("ctime", System.currentTimeMillis() + "");
        buildUrlParameter.put("stime", System.currentTimeMillis() + "");
        buildUrlParameter.put("owner", "1");
        // Extra values are merged last, so they win over the fixed keys; addExtraParams must have
        // run first to create the map.
        synchronized (this) {
            buildUrlParameter.putAll(this.extraParams);
        }
        return buildUrlParameter;
    }
}
