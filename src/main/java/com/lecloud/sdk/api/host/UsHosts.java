/*
 * Host table for host type 3. GPC, FEED_BACK_LOG, MARK and CDN_STATS reuse the LetvHosts pairs and
 * follow schemeType. Every other service uses a fixed host over http.
 */
package com.lecloud.sdk.api.host;

final class UsHosts extends HostMap {
    public static final String[] apiHosts = LetvHosts.apiHosts;
    private static final String[] feedbackLogHosts = LetvHosts.feedbackLogHosts;
    private static final String[] markHosts = LetvHosts.markHosts;
    private static final String[] cdnStatsHosts = LetvHosts.logHosts;

    public UsHosts(int schemeType) {
        hosts.put("GPC", new HostEntry(schemeType, apiHosts));
        // Single-host entries ignore schemeType and always use http, so only the four pair-based
        // entries change with it.
        hosts.put("SAAS", new HostEntry("api.usmms.lecloud.com"));
        hosts.put("LIVE", new HostEntry("usapi.live.braroto.com"));
        hosts.put("ACTION", new HostEntry("usapi.live.braroto.com"));
        hosts.put("STATS", new HostEntry("apple.us.www.letv.com"));
        hosts.put("DEBUG_STATS", new HostEntry("develop.bigdata.letv.com"));
        hosts.put("ONLINE_PEOPLE", new HostEntry("usapi.live.braroto.com"));
        hosts.put("FEED_BACK_LOG", new HostEntry(schemeType, feedbackLogHosts));
        hosts.put("ACTION_PLAY_CONTROL", new HostEntry("usapi.live.braroto.com"));
        hosts.put("ACTION_COVER_CONFIG", new HostEntry("usapi.live.braroto.com"));
        hosts.put("MARK", new HostEntry(schemeType, markHosts));
        hosts.put("CDN_STATS", new HostEntry(schemeType, cdnStatsHosts));
    }
}
