/*
 * Host table for host type 2, built fresh on each HostResolver lookup. Most services point at
 * fixed hosts over http. CDN_STATS is the only entry that follows schemeType, through the shared
 * log host pair.
 */
package com.lecloud.sdk.api.host;

final class CibnHosts extends HostMap {
    private static final String[] apiHosts = LetvHosts.apiHosts;
    private static final String[] cdnLogHosts = LetvHosts.logHosts;

    public CibnHosts(int schemeType) {
        // Uses the single-host constructor with the first api host, so GPC stays on http whatever
        // schemeType is.
        hosts.put("GPC", new HostEntry(apiHosts[0]));
        hosts.put("SAAS", new HostEntry("api.mms.cloud.cp22.ott.cibntv.net"));
        hosts.put("LIVE", new HostEntry("api.live.cloud.cp22.ott.cibntv.net"));
        hosts.put("ACTION", new HostEntry("api.live.cloud.cp22.ott.cibntv.net"));
        hosts.put("STATS", new HostEntry("apple.www.cloud.cp22.ott.cibntv.net"));
        hosts.put("DEBUG_STATS", new HostEntry("develop.bigdata.letv.com"));
        hosts.put("ONLINE_PEOPLE", new HostEntry("api.live.cloud.cp22.ott.cibntv.net"));
        hosts.put("FEED_BACK_LOG", new HostEntry("log.cdn.cloud.cp22.ott.cibntv.net"));
        hosts.put("ACTION_PLAY_CONTROL", new HostEntry("api.live.cloud.cp22.ott.cibntv.net"));
        hosts.put("ACTION_COVER_CONFIG", new HostEntry("api.live.cloud.cp22.ott.cibntv.net"));
        hosts.put("MARK", new HostEntry("n.mark.cloud.cp22.ott.cibntv.net"));
        hosts.put("CDN_STATS", new HostEntry(schemeType, cdnLogHosts));
    }
}
