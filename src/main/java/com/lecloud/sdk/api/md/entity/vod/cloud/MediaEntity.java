package com.lecloud.sdk.api.md.entity.vod.cloud;

import org.json.JSONObject;

/**
 * One definition of a VOD video: its vtype, label and play URL (Base64).
 */
public class MediaEntity {
    private final String vtype;
    private final String definition;
    private final String mainUrl;

    MediaEntity(JSONObject json) {
        // Each field is "" when absent.
        vtype = json.optString("vtype");
        definition = json.optString("definition");
        // Stored as sent, still Base64-encoded.
        mainUrl = json.optString("main_url");
    }

    public String getVtype() {
        return vtype;
    }

    public String getDefinition() {
        return definition;
    }

    public String getMain_url() {
        return mainUrl;
    }
}
