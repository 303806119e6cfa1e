/*
 * Pairs a host name with the URL scheme used to reach it.
 */
package com.lecloud.sdk.api.host;

public final class HostEntry  {
    public static int counter = 0;

    private String host;

    private String scheme;

    public HostEntry(int schemeType, String[] hosts) {
        // schemeType selects both the host and the scheme: 0 gives hosts[0] over http, and 1 gives
        // hosts[1] over https. Other values fall outside the two-element arrays passed in.
        host = hosts[schemeType];
        scheme = (schemeType == 1) ? "https" : "http";
    }

    public HostEntry(String host) {
        this.host = host;
        scheme = "http";
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getHost() {
        return host;
    }

}
