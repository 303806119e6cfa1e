/*
 * Robolectric tests of the pre-roll flow. give loads the ad SDK manager proxy with an AdInfo that
 * has one element per name. request asks the ad for data, waits for the next listener event and
 * checks its event and status codes. clicked sets the playback second, clicks, and reports what
 * activity the click started. tearDown clears the loaded ad between tests.
 */
package com.lecloud.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.impl.LeTvAd;
import com.lecloud.sdk.api.ad.listener.AdEventListener;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.welnetro.baikejiemi.support.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A pre-roll as the player runs it: the ad elements the ad SDK stand-in is given, combined by the replacement. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Bundle> events = new ArrayList<>();
    private LeTvAd ad;

    @Before
    public void setUp() {
        Server.start();
        // Only the context and the video URL carry values. The other getters return null or 0.
        ad = new LeTvAd(new ILeTvAdContext() {
            public Context getContext() { return app; }
            public String getArkId() { return null; }
            public String getExt() { return null; }
            public String getSid() { return null; }
            public String getVlen() { return null; }
            public String getVid() { return null; }
            public int getAdReqType() { return 0; }
            public String getVideoUrl() { return "http://cdn.example/v1.mp4"; }
        });
        ad.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdEvent(int event, Bundle data) {
                // Stores the event code in the bundle, so one list entry holds both the code and
                // the payload.
                data.putInt("event", event);
                events.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        AdSDKManagerProxy.getInstance(app).setAD(null);
    }

    private void give(String... files) {
        AdInfo info = new AdInfo();
        for (String f : files) {
            AdElementMime m = new AdElementMime();
            m.mediaFileUrl = "http://cdn.example/ad/" + f + ".mp4?k=1";
            // a1 lasts 15 seconds and every other element lasts 10, so a break made of a1 and a2
            // is 25 seconds.
            m.duration = f.equals("a1") ? 15 : 10;
            m.clickThrough = "http://shop.example/" + f;
            info.adLists.add(m);
        }
        AdSDKManagerProxy.getInstance(app).setAD(info);
    }

    private Bundle request(int event, int status) throws Exception {
        // n is the 1-based index of the event this call must produce, so an earlier event is never
        // taken for it.
        final int n = events.size() + 1;
        Bundle b = new Bundle();
        b.putString("mark", "n.mark.letv.com");
        b.putString("scheme_type", "http");
        ad.getAdData(b);
        Server.await(() -> events.size() >= n);
        assertEquals(event, events.get(n - 1).getInt("event"));
        assertEquals(status, events.get(n - 1).getInt("status_code"));
        return events.get(n - 1);
    }

    private String clicked(int second) {
        ad.adTime(second);
        ad.clickAd();
        Intent i = shadowOf(app).getNextStartedActivity();
        // Concatenates the intent's action and data, or returns null when the click started
        // nothing.
        return i == null ? null : i.getAction() + i.getDataString();
    }

    @Test
    public void adBreakIsCombinedAndCountedDownToItsAds() throws Exception {
        give("a1", "unknown", "a2");
        Bundle b = request(7003, 80000);
        // 25 = 15 + 10, showing that the unknown element is dropped and two elements remain.
        assertEquals(25, b.getInt("adDuration"));
        assertEquals(2, ((List<?>) b.getSerializable("adElements")).size());
        assertTrue(b.getString("adUrl").startsWith(Server.start().base() + "/ad/combined.m3u8?"));
        // Second 5 falls inside a1's 15 seconds, second 20 is five seconds into a2, and second 26
        // lies past the 25-second break.
        assertEquals(Intent.ACTION_VIEW + "http://shop.example/a1", clicked(5));
        // The element the server could not combine takes no time in the break.
        assertEquals(Intent.ACTION_VIEW + "http://shop.example/a2", clicked(20));
        assertNull(clicked(26));
        // A second break counts its length afresh.
        assertEquals(25, request(7003, 80000).getInt("adDuration"));
    }

    @Test
    public void noAdIsReportedAsSuch() throws Exception {
        assertEquals("NO AD EXISTS", request(7000, 80001).getString("error_msg"));
        give("unknown");
        // A break whose only element cannot be combined gets status 80001, as having no ad does,
        // but under event 7003.
        request(7003, 80001);
        try {
            // init must throw here because the test environment lacks the ad SDK's asset files.
            ad.init(app, new Bundle());
            fail("init without the ad SDK's asset files");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Some Assets Files are missed"));
        }
    }
}
