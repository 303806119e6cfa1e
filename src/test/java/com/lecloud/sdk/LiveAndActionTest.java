/*
 * Robolectric tests of LiveMediaData and ActionMediaData against the test server whose base URL
 * setUp records. media sets the parameters and a listener that appends each event bundle, tagged
 * with its code, to a shared list. next waits for the following event and checks its code and
 * status. The tests request a live, pick a stream URL by rate and resolve it to nodes, or resolve
 * an activity to its live first.
 */
package com.lecloud.sdk;

import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.md.impl.ActionMediaData;
import com.lecloud.sdk.api.md.impl.LiveMediaData;
import com.lecloud.sdk.listener.MediaDataListener;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Live and activity media data as a player calls them, against the replacement's live, GSLB and activity answers. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndActionTest {
    private final List<Bundle> events = new ArrayList<>();
    private String base;

    @Before
    public void setUp() {
        base = Server.start().base();
    }

    /**
     * Generic, so an ActionMediaData, which is a LiveMediaData subtype, comes back typed as
     * itself.
     */
    private <T extends LiveMediaData> T media(T md, Bundle params) {
        md.setMediaDataParams(params);
        md.setMediaDataListener(new MediaDataListener() {
            @Override
            public void onMediaDataEvent(int event, Bundle bundle) {
                bundle.putInt("event", event);
                events.add(bundle);
            }
        });
        return md;
    }

    // Waits for the next event, checks its code and status and hands it back.
    private Bundle next(int event, int status) throws Exception {
        // Index of the next unseen event, awaited until the list grows to it.
        final int n = events.size() + 1;
        Server.await(() -> events.size() >= n);
        assertEquals(event, events.get(n - 1).getInt("event"));
        assertEquals(status, events.get(n - 1).getInt("status_code"));
        return events.get(n - 1);
    }

    @Test
    public void liveStreamUrlComesFromAuthThenGslb() throws Exception {
        LiveMediaData live = media(new LiveMediaData(RuntimeEnvironment.getApplication()), new Bundle());
        live.requestLive("lv_eclipse01");
        assertEquals("lv_eclipse01", next(6001, 600001).getString("liveId"));
        String url = live.findUrlByRate("720p");
        // The stream id is the live id without "lv_" plus the rate. For example, lv_eclipse01 at
        // 720p gives eclipse01_720p, and the URL asks for the rtmp scheme.
        assertTrue(url, url.startsWith(base + "/gslb?stream_id=eclipse01_720p&") && url.contains("scheme=rtmp"));
        assertNull(live.findUrlByRate("4k"));
        live.requestGSLB(url);
        // base.substring(4) drops the leading "http", so the expected node URLs are the base under
        // an rtmp scheme, followed by the stream path and node numbers 1, 2 and 3.
        String node = "rtmp" + base.substring(4) + "/live/eclipse01_720p?node=";
        assertEquals(Arrays.asList(node + 1, node + 2, node + 3),
                ((NodeInfoList) next(6002, 600001).getParcelable("data")).getLocations());
        // Another live asked of the same media data is the one it then plays.
        live.requestLive("lv_eclipse02");
        next(6001, 600001);
        assertEquals("lv_eclipse02", live.getVideoId());
        // Rates are now looked up in the second live's data, which has no 1080p URL.
        assertNull(live.findUrlByRate("1080p"));
    }

    @Test
    public void liveAndGslbErrorsReachTheListener() throws Exception {
        LiveMediaData live = media(new LiveMediaData(RuntimeEnvironment.getApplication()), new Bundle());
        live.requestLive("lv_nosuch");
        // Failures carry status 600003 and put their details in the bundle under error_code and
        // ec.
        Bundle b = next(6001, 600003);
        assertEquals("4004", b.getString("error_code"));
        assertEquals("0070000", b.getString("ec"));
        // A fresh media data asked for a live with no id fails with error code 4001.
        media(new LiveMediaData(RuntimeEnvironment.getApplication()), new Bundle()).requestLive();
        assertEquals("4001", next(6001, 600003).getString("error_code"));
        // GSLB failures come as event 6002. A missing stream gives 404, and an address with no
        // scheduler gives status 600004 instead.
        live.requestGSLB(base + "/gslb?stream_id=nosuch_720p&expect=3");
        assertEquals("404", next(6002, 600003).getString("error_code"));
        live.requestGSLB(base + "/no/scheduler");
        assertEquals("0080002", next(6002, 600004).getString("ec"));
    }

    @Test
    public void activityInfoPicksItsLiveCameraAndCover() throws Exception {
        Bundle params = new Bundle();
        params.putString("actionId", "act_eclipse");
        ActionMediaData action = media(new ActionMediaData(RuntimeEnvironment.getApplication()), params);
        action.requestAction();
        ActionLiveAuthInfo info = next(6003, 600001).getParcelable("data");
        assertEquals(base + "/upload/images/article/01/02/a11.png", info.getCoverConfig().getCoverUrl());
        assertTrue(info.isShowOnlinePeople());
        assertTrue(action.actionIsAvailable());
        // The first camera is off air; the one on air is chosen for the live request.
        assertEquals("lv_eclipse01", params.getString("liveid"));
        action.requestLive();
        next(6001, 600001);
        assertTrue(action.machineIsAvailable());
        assertTrue(action.findUrlByRate("1080p").startsWith(base + "/gslb?stream_id=eclipse01_1080p&"));
        // The same object asked for an unknown activity fails with 4004 and then reports the
        // activity unavailable.
        params.putString("actionId", "act_nosuch");
        action.requestAction();
        assertEquals("4004", next(6003, 600003).getString("error_code"));
        assertFalse(action.actionIsAvailable());
    }
}
