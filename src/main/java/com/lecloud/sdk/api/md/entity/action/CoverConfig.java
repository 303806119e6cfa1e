package com.lecloud.sdk.api.md.entity.action;

import java.io.Serializable;

/**
 * The pictures a player shows with a video: its cover until the first frame, and a logo.
 */
public class CoverConfig implements Serializable {
    private final String coverUrl;
    private final String logoUrl;

    public CoverConfig(String coverUrl, String logoUrl) {
        this.coverUrl = coverUrl;
        this.logoUrl = logoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
