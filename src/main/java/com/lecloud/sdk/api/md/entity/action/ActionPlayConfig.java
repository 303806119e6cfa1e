/*
 * Reads an activity's player settings from JSON once, in the constructor.
 */
package com.lecloud.sdk.api.md.entity.action;

import org.json.JSONObject;

/**
 * An activity's player settings: {personNumStatus (1 shows the online count), cover, logo}.
 */
public class ActionPlayConfig {
    private final int personNumStatus;
    private final String cover;
    private final String logo;

    ActionPlayConfig(JSONObject json) {
        // Gives 0 when the field is absent or not a number, so the online count then stays hidden.
        personNumStatus = json.optInt("personNumStatus");
        // The null fallback keeps a missing cover or logo as null rather than "".
        cover = json.optString("cover", null);
        logo = json.optString("logo", null);
    }

    public int getPersonNumStatus() {
        return personNumStatus;
    }

    public String getCover() {
        return cover;
    }

    public String getLogo() {
        return logo;
    }
}
