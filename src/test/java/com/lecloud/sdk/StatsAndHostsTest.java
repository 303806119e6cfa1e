/*
 * Checks three parts of the SDK against the stub server. First, statistics requests arrive at the
 * collector, and the environment and CDN reports give caller extras opposite precedence. Second,
 * host lookup follows the configured host type and scheme. Third, the device id is a stable
 * 32-digit hex string that changes once an IMSI is readable but not with spaces in it. Reports are
 * matched by a per-run tag, because the server keeps every report it has received.
 */
package com.lecloud.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lecloud.sdk.api.ad.device.DeviceIdCompat;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.lecloud.sdk.api.host.HostEntry;
import com.lecloud.sdk.api.host.HostResolver;
import com.lecloud.sdk.api.stats.feedback.cdn.CdnStatsRequest;
import com.lecloud.sdk.api.stats.report.EnvStatsRequest;
import com.lecloud.sdk.api.stats.utils.DataUtils;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's statistics reports as the replacement receives them, its host choice and its device ids. */
@RunWith(RobolectricTestRunner.class)
public class StatsAndHostsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls through Server.await until some report under path carries the tag, then scans again
     * and returns the first match; the second scan cannot come up empty because the await only
     * returns once a match exists.
     */
    private static Map<String, String> report(ApiServer server, String path, String tag) throws Exception {
        Server.await(() -> server.reports(path).stream().anyMatch(r -> tag.equals(r.get("tag"))));
        return server.reports(path).stream().filter(r -> tag.equals(r.get("tag"))).findFirst().get();
    }

    @Test
    public void statsReportsReachTheCollector() throws Exception {
        ApiServer server = Server.start();
        // nanoTime makes the tag unique to this run, so report() cannot pick up a report left by
        // an earlier test or request.
        String tag = "t" + System.nanoTime();
        EnvStatsRequest env = new EnvStatsRequest(app);
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("tag", tag);
        extra.put("os", "android-tv");
        env.addExtraParams(extra);
        env.executeOnPoolExecutor();
        Map<String, String> r = report(server, "/env/", tag);
        // The caller's extras win over the report's own values.
        assertEquals("android-tv", r.get("os"));

        CdnStatsRequest cdn = new CdnStatsRequest(app);
        // The same map is reused, so the CDN request carries the tag too; the extra "t" of "x" is
        // there only to show it is overridden by the report's own "a".
        extra.put("t", "x");
        cdn.setExtraParams(extra);
        cdn.executeOnPoolExecutor();
        r = report(server, "/3/cdn/", tag);
        // Here the report's own values win.
        assertEquals("a", r.get("t"));
        // The co field is built as the device id followed by an underscore and something more.
        assertTrue(r.get("co").startsWith(DataUtils.generateDeviceId(app) + "_"));
        assertEquals(app.getPackageName(), r.get("url"));
    }

    private static String host(String name) {
        HostEntry e = HostResolver.getHostEntry(name);
        return e.getScheme() + "://" + e.getHost();
    }

    /**
     * Each call re-runs LeCloudPlayerConfig.init with only these two keys; the assertions below
     * show that a later call replaces the host choice made by an earlier one.
     */
    private void config(String hostType, String schemeType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hostType", hostType);
        m.put("schemeType", schemeType);
        LeCloudPlayerConfig.init(app, m);
    }

    @Test
    public void hostsFollowTheConfiguredTypeAndScheme() {
        LeCloudPlayerConfig.setInitCmfListener(null);
        try {
            config("1", "0");
            // Type 1 with scheme 0 gives plain http; the next case shows that scheme 1 switches
            // LIVE to https on a different host name, not just a different scheme.
            assertEquals("http://api.live.braroto.com", host("LIVE"));
            config("1", "1");
            assertEquals("https://api-live.lecloud.com", host("LIVE"));
            config("2", "1");
            assertEquals("http://api.live.cloud.cp22.ott.cibntv.net", host("LIVE"));
            // Under the same type 2 and scheme 1, CDN_STATS still resolves to https while LIVE is
            // http, so the scheme is chosen per entry and not only from the setting.
            assertEquals("https://log-cdn.braroto.com", host("CDN_STATS"));
            config("3", "0");
            assertEquals("http://usapi.live.braroto.com", host("LIVE"));
        } finally {
            // Restores type 1 and scheme 0 even when an assertion fails, so later tests in the
            // same JVM do not inherit https or another host type.
            config("1", "0");
        }
    }

    @Test
    public void deviceIdIsStableAndIgnoresSpacesInTheImsi() {
        String id = DeviceIdHelper.getDeviceId(app);
        // The id is checked twice: first for its format (32 lowercase hex digits), then for being
        // the same on a second call with nothing changed.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceIdHelper.getDeviceId(app));
        // Until READ_PHONE_STATE is granted, no IMSI is available, so the first id was computed
        // without one; granting it and setting a subscriber id makes the IMSI part of the id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSubscriberId("460 01 123");
        // getImsi strips the spaces: "460 01 123" is returned as "46001123".
        assertEquals("46001123", DeviceIdCompat.getImsi(app));
        String spaced = DeviceIdHelper.getDeviceId(app);
        phone.setSubscriberId("46001123");
        // The spaced and unspaced subscriber ids give the same device id, and both differ from the
        // id computed before any IMSI was readable.
        assertEquals(spaced, DeviceIdHelper.getDeviceId(app));
        assertNotEquals(id, spaced);
    }
}
