package com.braroto.cmf.log;

import com.lecloud.uploadservice.UploadStatusListener;

/** One log upload asked of the LogReporter. */
public class LogReportRequest {

    /** Started by the reporter itself (the scheduled task), not by a caller. */
    final boolean internal;
    public final String kValue;
    public final String kType;
    public final String uploadId;
    /** The caller's listener; null for internal uploads. */
    final UploadStatusListener listener;
    /**
     * Volatile because cancel comes from another thread than the one running the task. It is only
     * a flag; the task checks it and stops itself.
     */
    private volatile boolean cancelled;

    /**
     * Package-private: only the log package creates requests.
     */
    LogReportRequest(boolean internal, String kValue, String kType, String uploadId, UploadStatusListener listener) {
        this.internal = internal;
        this.kValue = kValue;
        this.kType = kType;
        this.uploadId = uploadId;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
