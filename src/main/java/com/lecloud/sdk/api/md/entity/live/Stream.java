package com.lecloud.sdk.api.md.entity.live;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One rate of a live stream: its rate type (e.g. "720p") and its scheduling (GSLB) URL.
 */
public class Stream {
    private final String rateType;
    private final String streamUrl;

    private Stream(JSONObject json) {
        // Both fields are "" when absent.
        rateType = json.optString("rateType");
        streamUrl = json.optString("streamUrl");
    }

    /**
     * The streams of a JSON list [{rateType, streamUrl}]; none for a missing list.
     */
    public static List<Stream> listOf(JSONArray array) {
        List<Stream> list = new ArrayList<Stream>();
        // A null array gives an empty list, never null. Entries that are not objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                list.add(new Stream(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public String getRateType() {
        return rateType;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
