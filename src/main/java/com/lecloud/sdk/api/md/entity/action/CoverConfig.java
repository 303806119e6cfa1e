package com.lecloud.sdk.api.md.entity.action;

import java.io.Serializable;

/**
 * The pictures a player shows with a video: its cover until the first frame, and a logo.
 */
public class CoverConfig implements Serializable {
    /**
     * Serializable because ActionLiveAuthInfo writes it into its parcel with writeSerializable.
     * Both fields are strings.
     */
    private final String coverUrl;
    private final String logoUrl;

    public CoverConfig(String coverUrl, String logoUrl) {
        this.coverUrl = coverUrl;
        this.logoUrl = logoUrl;
    }

    /**
     * The cover and logo of an activity's player settings.
     */
    public static CoverConfig fromActionLiveConfig(ActionPlayConfig config) {
        // Either URL is null when the settings lack it.
        return new CoverConfig(config.getCover(), config.getLogo());
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
