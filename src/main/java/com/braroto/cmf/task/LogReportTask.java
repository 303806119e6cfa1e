package com.braroto.cmf.task;

import com.braroto.cmf.log.LogReportRequest;
import com.braroto.cmf.log.LogReporter;
import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the files of the reporter's log directories (and their subdirectories) with the user and app
 * fields to the log server, whose answer is the help number. The server is the system property
 * "baikejiemi.server" (e.g. http://127.0.0.1:8090) in place of the named host, when it is set.
 */
public class LogReportTask implements Runnable {

    private final LogReportRequest request;
    /**
     * This listener, not request.listener, gets every callback here.
     */
    private final UploadStatusListener listener;

    public LogReportTask(LogReportRequest request, UploadStatusListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        String id = request.uploadId;
        // A request cancelled before the task runs reports onCancelled and reads no files.
        if (request.isCancelled()) {
            listener.onCancelled(id);
            return;
        }
        LogReporter reporter = LogReporter.getInstance();
        List<File> files = new ArrayList<>();
        for (String dir : reporter.getLogDirs()) {
            // Each directory entry is trimmed before use.
            collect(new File(dir.trim()), files);
        }
        // Error code 2 means no file was found under any log directory.
        if (files.isEmpty()) {
            listener.onError(id, 2, "没有日志文件");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        // Null values are left out instead of being sent as empty fields.
        put(fields, "uid", reporter.getUid());
        put(fields, "appid", reporter.getAppid());
        put(fields, "appChannel", reporter.getAppChannel());
        put(fields, "kValue", request.kValue);
        put(fields, "kType", request.kType);
        String url = System.getProperty("baikejiemi.server", "http://cmf.log.example") + "/cmf/log/upload";
        UploadService.startUpload(id, url, fields, files, listener);
        // A cancel that came while the upload was being registered did not find it: stop it now.
        if (request.isCancelled()) {
            UploadService.stopUpload(id);
        }
    }

    /**
     * Depth-first: a directory adds all files beneath it. A path that is neither a listable
     * directory nor a file adds nothing.
     */
    private static void collect(File file, List<File> files) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, files);
            }
        } else if (file.isFile()) {
            files.add(file);
        }
    }

    private static void put(Map<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
