/** Stand-in for the LeCloud upload service class UploadService (not served by any registry): a small working uploader. */
package com.lecloud.uploadservice;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Uploads files as one multipart/form-data POST (text fields first, then the files as parts "file0", "file1", ...)
 * with HttpURLConnection. The listener gets onProgress (percent of the body sent), then, on a 2xx answer, the trimmed
 * response body (if any) as the help number and onCompleted; onError with the HTTP status or -1 on an I/O
 * failure; onCancelled after stopUpload/stopAllUploads.
 */
public class UploadService {

    private static final Map<String, Upload> UPLOADS = new ConcurrentHashMap<>();
    private static Executor sExecutor;

    /** Uploads run on the given executor, or on a thread each when it is null. */
    public static void doInit(Context context, Executor executor) {
        sExecutor = executor;
    }

    public static void startUpload(String uploadId, String url, Map<String, String> fields, List<File> files,
                                   UploadStatusListener listener) {
        Upload upload = new Upload(uploadId, url, fields, files, listener);
        UPLOADS.put(uploadId, upload);
        if (sExecutor != null) {
            sExecutor.execute(upload);
        } else {
            new Thread(upload, "upload-" + uploadId).start();
        }
    }

    public static void stopUpload(String uploadId) {
        Upload upload = UPLOADS.get(uploadId);
        if (upload != null) {
            upload.cancel();
        }
    }

    public static void stopAllUploads() {
        for (Upload upload : UPLOADS.values()) {
            upload.cancel();
        }
    }

    private static final class Upload implements Runnable {

        private final String id;
        private final String url;
        private final Map<String, String> fields;
        private final List<File> files;
        private final UploadStatusListener listener;
        private volatile boolean cancelled;
        private volatile HttpURLConnection conn;

        Upload(String id, String url, Map<String, String> fields, List<File> files, UploadStatusListener listener) {
            this.id = id;
            this.url = url;
            this.fields = fields;
            this.files = files;
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = conn;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                String boundary = "----UploadService" + System.currentTimeMillis();
                // The body as byte[] and File pieces, so its length is known before sending.
                List<Object> parts = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                if (fields != null) {
                    for (Map.Entry<String, String> e : fields.entrySet()) {
                        sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                    }
                }
                for (File file : files) {
                    sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file")
                            .append(parts.size() / 2).append("\"; filename=\"").append(file.getName())
                            .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    parts.add(sb.toString().getBytes("UTF-8"));
                    parts.add(file);
                    sb.setLength(0);
                    sb.append("\r\n");
                }
                sb.append("--").append(boundary).append("--\r\n");
                parts.add(sb.toString().getBytes("UTF-8"));
                long total = 0;
                for (Object part : parts) {
                    total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
                }
                if (cancelled) {
                    throw new InterruptedIOException();
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                conn.setFixedLengthStreamingMode(total);
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                long sent = 0;
                int percent = -1;
                for (Object part : parts) {
                    InputStream in = part instanceof File ? new FileInputStream((File) part)
                            : new ByteArrayInputStream((byte[]) part);
                    try {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            if (cancelled) {
                                throw new InterruptedIOException();
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            if (sent * 100 / total != percent) {
                                percent = (int) (sent * 100 / total);
                                listener.onProgress(id, percent);
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
                out.close();
                int code = conn.getResponseCode();
                InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                String answer = body == null ? "" : read(body).trim();
                if (cancelled) {
                    listener.onCancelled(id);
                } else if (code / 100 == 2) {
                    if (!answer.isEmpty()) {
                        listener.onGetHelpNumber(id, answer);
                    }
                    listener.onCompleted(id);
                } else {
                    listener.onError(id, code, answer.isEmpty() ? conn.getResponseMessage() : answer);
                }
            } catch (IOException e) {
                if (cancelled) {
                    listener.onCancelled(id);
                } else {
                    listener.onError(id, -1, e.toString());
                }
            } finally {
                UPLOADS.remove(id);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return bytes.toString("UTF-8");
        }
    }
}
