/*
 * Lookup table from service name to HostEntry, filled in by subclass constructors.
 */
package com.lecloud.sdk.api.host;

import java.util.HashMap;
import java.util.Map;

public class HostMap {
    protected Map<String, HostEntry> hosts = new HashMap();

    public HostMap() {
    }

    public final HostEntry getEntry(String name) {
        // Returns null for any name that no subclass registered.
        return hosts.get(name);
    }
}
