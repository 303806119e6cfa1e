/*
 * Default host table, used for any host type other than 2 or 3. Every service except DEBUG_STATS
 * takes its host from a two-element pair indexed by schemeType. One flag therefore switches the
 * whole set between the first hosts over http and the second hosts over https. CibnHosts and
 * UsHosts read the public pairs for their shared entries.
 */
package com.lecloud.sdk.api.host;

final class LetvHosts extends HostMap {
    /**
     * Each pair holds the http host at index 0 and the https host at index 1.
     */
    public static final String[] apiHosts = {"api.braroto.com", "apiletv.lecloud.com"};
    private static final String[] mmsHosts = {"api.mms.lecloud.com", "api-mms.lecloud.com"};
    private static final String[] liveHosts = {"api.live.braroto.com", "api-live.lecloud.com"};

    private static final String[] actionHosts = {"api.live.braroto.com", "api-live.lecloud.com"};
    private static final String[] appleHosts = {"apple.www.letv.com", "apple-www.le.com"};
    public static final String[] logHosts = {"log.cdn.braroto.com", "log-cdn.braroto.com"};
    private static final String[] onlinePeopleHosts = {"api.live.braroto.com", "api-live.lecloud.com"};
    public static final String[] feedbackLogHosts = {"log.cdn.braroto.com", "log-cdn.braroto.com"};
    private static final String[] playControlHosts = {"api.live.braroto.com", "api-live.lecloud.com"};
    private static final String[] coverConfigHosts = {"api.live.braroto.com", "api-live.lecloud.com"};
    public static final String[] markHosts = {"n.mark.letv.com", "n-mark.letv.com"};

    public LetvHosts(int schemeType) {
        hosts.put("GPC", new HostEntry(schemeType, apiHosts));
        hosts.put("SAAS", new HostEntry(schemeType, mmsHosts));
        hosts.put("LIVE", new HostEntry(schemeType, liveHosts));
        hosts.put("ACTION", new HostEntry(schemeType, actionHosts));
        hosts.put("STATS", new HostEntry(schemeType, appleHosts));
        // Fixed to a single host over http regardless of schemeType.
        hosts.put("DEBUG_STATS", new HostEntry("develop.bigdata.letv.com"));
        hosts.put("ONLINE_PEOPLE", new HostEntry(schemeType, onlinePeopleHosts));
        hosts.put("FEED_BACK_LOG", new HostEntry(schemeType, feedbackLogHosts));
        hosts.put("ACTION_PLAY_CONTROL", new HostEntry(schemeType, playControlHosts));
        hosts.put("ACTION_COVER_CONFIG", new HostEntry(schemeType, coverConfigHosts));
        // For example, schemeType 1 resolves MARK to n-mark.letv.com over https, while schemeType
        // 0 gives n.mark.letv.com over http.
        hosts.put("MARK", new HostEntry(schemeType, markHosts));
        hosts.put("CDN_STATS", new HostEntry(schemeType, logHosts));

    }
}
