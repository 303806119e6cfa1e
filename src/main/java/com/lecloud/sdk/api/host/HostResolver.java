/*
 * Chooses the host table from the configured host type on every call. Type 2 selects CibnHosts, 3
 * selects UsHosts, and anything else selects LetvHosts, each built with the configured scheme
 * type.
 */
package com.lecloud.sdk.api.host;

import com.lecloud.sdk.config.LeCloudPlayerConfig;

public final class HostResolver {

    public static HostEntry getHostEntry(String name) {
        return LeCloudPlayerConfig.getHostType() == 2 ? new CibnHosts(LeCloudPlayerConfig.getSchemeType()).getEntry(name) : LeCloudPlayerConfig.getHostType() == 3 ? new UsHosts(LeCloudPlayerConfig.getSchemeType()).getEntry(name) : new LetvHosts(LeCloudPlayerConfig.getSchemeType()).getEntry(name);
    }
}
