/*
 * A singleton that gives statistics code the client form. It holds no state and reads the value
 * from the player config on each call.
 */
package com.lecloud.sdk.api.stats.utils;

import com.lecloud.sdk.config.LeCloudPlayerConfig;

public class LeCloudStatsConfig {
    private static final LeCloudStatsConfig INSTANCE = new LeCloudStatsConfig();

    public static LeCloudStatsConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The client form the reports name: the player's.
     */
    public String getCf() {
        return LeCloudPlayerConfig.getInstance().getCf();
    }
}
