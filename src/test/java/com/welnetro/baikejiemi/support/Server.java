package com.welnetro.baikejiemi.support;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement API server for a test, and waiting on the main looper for what the app's
 * callbacks deliver there.
 */
public class Server {

    public static ApiServer start() {
        return ApiServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds, or fails after five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
