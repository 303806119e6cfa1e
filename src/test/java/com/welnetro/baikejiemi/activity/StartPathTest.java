/*
 * Follows the launch sequence under Robolectric: WelcomeActivity is set up, the main looper is
 * advanced two seconds, and the next activity the application started is read. On a first run that
 * is GuideActivity. Its start button stores the version name under guide_page_flag and opens
 * MainActivity, after which a second splash goes straight to MainActivity.
 */
package com.welnetro.baikejiemi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path: splash, the guide once per version, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() {
        Server.start();
        // Granted up front, so the splash runs with storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent splash() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Two seconds of main-looper time let the splash reach its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void guideShowsOncePerVersionThenTheMainScreen() {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(MyApplication.versionName, PreferenceUtil.getString("guide_page_flag"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // With guide_page_flag now equal to the version name, a second splash skips the guide.
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }
}
