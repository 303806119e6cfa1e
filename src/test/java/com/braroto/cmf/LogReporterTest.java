/*
 * Robolectric tests of LogReporter against the server started in setUp. Each test writes log files
 * under the app's files directory and initialises the reporter with parameters that name log
 * directories. A listener records each callback as a string. Because the reporter is a singleton,
 * tearDown clears its static field by reflection so every init builds a new instance. pending
 * reads the reporter's private request map to check that finished uploads leave it.
 */
package com.braroto.cmf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braroto.cmf.log.LogReporter;
import com.lecloud.uploadservice.UploadStatusListener;
import com.welnetro.baikejiemi.support.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The CMF log reporter uploading log directories to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    private ApiServer server;
    private Context context;
    private final List<String> seen = new ArrayList<>();
    /**
     * Each entry begins with a fixed word. For example, "help " is five characters, which the
     * first test strips with substring(5).
     */
    private final UploadStatusListener listener = new UploadStatusListener() {
        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {
            add("help " + helpNumber);
        }

        @Override
        public void onProgress(String uploadId, int progress) {
            add("progress " + progress);
        }

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            add("error " + errCode + " " + errMsg);
        }

        @Override
        public void onCompleted(String uploadId) {
            add("completed");
        }

        @Override
        public void onCancelled(String uploadId) {
            add("cancelled " + uploadId);
        }
    };

    /** The caller's callbacks come on the main thread. */
    private void add(String event) {
        // Events that arrive off the main looper are tagged, so exact-string assertions fail if a
        // callback comes on a worker thread.
        seen.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off main: " + event);
    }

    @Before
    public void setUp() {
        server = Server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Field singleton = LogReporter.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private String log(String path, byte[] bytes) throws Exception {
        File file = new File(context.getFilesDir(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Returns the file's parent directory, which is the form the reporter takes log locations
        // in.
        return file.getParent();
    }

    private void init(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        // Every init carries a uid plus one parameter specific to the test.
        params.put("uid", "u1");
        params.put(key, value);
        LogReporter.init(context, params);
    }

    /** Uploads the reporter still tracks (finished ones must leave). */
    private int pending() throws Exception {
        Field map = LogReporter.class.getDeclaredField("mReportRequestMap");
        map.setAccessible(true);
        return ((Map<?, ?>) map.get(LogReporter.getInstance())).size();
    }

    @Test
    public void uploadReachesServerWithProgressAndHelpNumber() throws Exception {
        String cde = log("cde/cde.log", "cde log".getBytes());
        // A 50000-byte file in a subdirectory. The expected key set below shows that nested files
        // are uploaded and keyed by bare file name.
        log("cde/old/player.log", new byte[50000]);
        // The default directory is the CMF's setting; the others come as parameters.
        context.getSharedPreferences("cmf", 0).edit().putString("log_dir", cde).commit();
        init("other_log_dirs", log("app/app.log", "app log".getBytes()));
        LogReporter.getInstance().startUpload(false, "13800000000", "feedback", listener);
        Server.await(() -> seen.contains("completed"));

        assertTrue(seen.contains("progress 100"));
        // The second-to-last event should be "help <number>". Stripping the prefix gives the
        // number under which the server stores the upload.
        String help = seen.get(seen.size() - 2).substring(5);
        Map<String, byte[]> kept = server.logs(help);
        assertEquals(new HashSet<>(Arrays.asList("cde.log", "player.log", "app.log")), kept.keySet());
        assertArrayEquals("app log".getBytes(), kept.get("app.log"));

        // The CDE's scheduled query for this app starts an upload of its own.
        LogReporter.getInstance().registerLogTaskReceiver();
        context.sendBroadcast(new Intent("com.letv.pp.action.QUERY_LOG_TASK")
                .putExtra("broadcast_flag", context.getPackageName()));
        // The upload started by the broadcast is expected to receive the next help number, one
        // above the first.
        Server.await(() -> server.logs(String.valueOf(Long.parseLong(help) + 1)) != null);
    }

    @Test
    public void stoppedUploadsAreCancelled() throws Exception {
        // 4 << 20 bytes is 4 MiB, large enough that both uploads are still running when they are
        // stopped.
        init("other_log_dirs", log("big/big.log", new byte[4 << 20]));
        LogReporter reporter = LogReporter.getInstance();
        String first = reporter.startUpload(false, null, null, listener);
        reporter.stopUpload(first);
        String second = reporter.startUpload(false, null, null, listener);
        reporter.stopAllUploads();
        // Each upload must report cancellation under its own id and leave the request map, and
        // none may complete.
        Server.await(() -> seen.containsAll(Arrays.asList("cancelled " + first, "cancelled " + second))
                && pending() == 0);
        assertFalse(seen.contains("completed"));
    }

    @Test
    public void disabledOrWithoutDirectoriesNothingIsUploaded() throws Exception {
        // client_report_log = 1: the client reports itself, the reporter does nothing.
        init("client_report_log", "1");
        // When startUpload declines, it returns null, and here it must make no callback at all.
        assertNull(LogReporter.getInstance().startUpload(false, null, null, listener));
        assertTrue(seen.isEmpty());

        // Clears the singleton mid-test, so the second init yields a fresh instance without the
        // first test's parameter.
        tearDown();
        // Without any log directory, the reporter reports error 1 instead of uploading.
        init("app_id", "");
        assertNull(LogReporter.getInstance().startUpload(false, null, null, listener));
        assertEquals(Arrays.asList("error 1 上传目录为空"), seen);
    }
}
