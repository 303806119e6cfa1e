package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.entity.AdCombineInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the ad (mark) server to combine ad elements into one stream: POST /combine with "ahl" (the elements' media
 * URLs joined by "|") and "vurl" (the video's URL); the answer {ahs, muri} becomes an AdCombineInfo.
 */
public final class AdCombineRequest extends AdRequest {
    private final Map<String, String> params = new HashMap<String, String>();
    private String ahl;

    public void setAhl(String ahl) {
        this.ahl = ahl;
    }

    public void prepareParams() {
        // ahl enters the parameters only here, so setAhl must be called before prepareParams.
        params.put("ahl", ahl);
    }

    public void setVideoUrl(String videoUrl) {
        // Unlike ahl, vurl goes into the parameters at once.
        params.put("vurl", videoUrl);
    }

    @Override
    public String getPathSuffix() {
        return "combine";
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        // Returns the live map, so later puts still change what is sent.
        return params;
    }

    @Override
    public Object parseData(Object in) {
        if (in == null) {
            return null;
        }
        try {
            // The answer is parsed from its text. Text that is not a JSON object gives null.
            JSONObject json = new JSONObject(String.valueOf(in));
            AdCombineInfo info = new AdCombineInfo();
            // optString gives "" for a field that is absent.
            info.ahs = json.optString("ahs");
            info.muri = json.optString("muri");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
