/*
 * Builds one process-wide log uploader from a parameter map, then starts, tracks and stops log
 * upload requests. init creates the single instance, which reads the parameters and chooses the
 * log directories. The request map, UploadService and a main-looper handler are set up only for a
 * non-client-report setup with at least one directory. getInstance throws until init has run.
 * startUpload stores each request under a random id and submits a LogReportTask; callbacks for
 * external uploads pass through the handler so caller listeners run on the main thread, and
 * requests leave the map when they end. The broadcast receiver can also start an internal upload.
 */
package com.braroto.cmf.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lecloud.uploadservice.UploadService;
import com.lecloud.uploadservice.UploadStatusListener;
import com.braroto.cmf.CmfHelper;
import com.braroto.cmf.common.TaskEngine;
import com.braroto.cmf.task.LogReportTask;
import com.braroto.cmf.utils.Logger;
import com.braroto.cmf.utils.SPHelper;
import com.braroto.cmf.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LogReporter {

    /**
     * volatile so the double-checked locking in init never hands another thread a half-built
     * instance.
     */
    private static volatile LogReporter sSingleton;

    /**
     * Keys read from the init parameter map; other_log_dirs holds a comma-separated list, and
     * client_report_log set to "1" turns this reporter's uploading off.
     */
    private static final String APP_ID = "app_id";
    private static final String APP_CHANNEL = "app_channel";
    private static final String UID = "uid";
    public static final String OTHER_LOG_DIRS = "other_log_dirs";
    public static final String CLIENT_REPORT_LOG = "client_report_log";

    /**
     * Bundle keys that carry callback values from the external listener to MainHandle.
     */
    private static final String KEY_HELP_NUMBER = "help_number";
    private static final String KEY_ERR_CODE = "err_code";
    private static final String KEY_ERR_MSG = "err_msg";

    /**
     * Order matters: MainHandle treats every code from MSG_ON_ERROR upward as the end of an
     * upload.
     */
    private static final int MSG_ON_GET_HELP_NUMBER = 1;
    private static final int MSG_ON_PROGRESS = 2;
    private static final int MSG_ON_ERROR = 3;
    private static final int MSG_ON_COMPLETED = 4;
    private static final int MSG_ON_CANCELLED = 5;

    private String mAppId;
    private String mAppChannel;
    private String mUid;
    
    /**
     * mLogDirsValid stays false unless parseParams found at least one directory.
     */
    private String[] mLogDirs;
    private boolean mLogDirsValid;
    private boolean mClientReport;
    /**
     * Keyed by upload id; built only when uploading is enabled, so code reaching it first checks
     * mClientReport and mLogDirsValid or runs only for submitted uploads.
     */
    private Map<String, LogReportRequest> mReportRequestMap;
    private LogTaskBroadcastReceiver mLogTaskBroadcastReceiver;
    private MainHandle mMainHandle;

    private LogReporter(Context context, HashMap<String, String> params) {
        // The reporter is the CMF part started here, so it gives the CMF its context.
        CmfHelper.getInstance().init(context);
        parseParams(context, params);
        // With client reporting or no directories, no map, upload service or handler exists, and
        // startUpload, stopUpload and stopAllUploads do nothing.
        if (!mClientReport && mLogDirsValid) {
            mReportRequestMap = new ConcurrentHashMap<String, LogReportRequest>();
            UploadService.doInit(context, null);
            mMainHandle = new MainHandle(Looper.getMainLooper(), this);
        }
    }

    /**
     * Client reporting returns before uid, app id or directories are read. Example: a stored
     * log_dir "/a" and other_log_dirs "b,c" give mLogDirs {"/a","b","c"}. If neither is present,
     * no branch matches, so mLogDirs stays null and mLogDirsValid stays false.
     */
    private void parseParams(Context context, HashMap<String, String> params) {
        if (params == null) {
            mLogDirsValid = false;
            return;
        }
        if ("1".equals(params.get(CLIENT_REPORT_LOG))) {
            mClientReport = true;
            return;
        }

        mUid = params.get(UID);
        mAppId = params.get(APP_ID);
        mAppChannel = params.get(APP_CHANNEL);
        if (StringUtils.isEmpty(mAppId)) {
            // A missing or empty app id falls back to "0".
            mAppId = "0";
        }
        String defaultLogDir = SPHelper.getInstance(context).getString("log_dir");
        String otherLogDir = params.get(OTHER_LOG_DIRS);
        // A value of "," splits to an empty array, so it counts as having no extra directories.
        String[] otherLogDirs = ((!StringUtils.isEmpty(otherLogDir)) ? otherLogDir.split(",") : null);
        if (!StringUtils.isEmpty(defaultLogDir) && (otherLogDirs == null || otherLogDirs.length == 0)) {
            mLogDirs = new String[] {
                defaultLogDir
            };
            mLogDirsValid = true;
        } else if (StringUtils.isEmpty(defaultLogDir) && otherLogDirs != null && otherLogDirs.length > 0) {
            mLogDirs = otherLogDirs;
            mLogDirsValid = true;
        } else if (!StringUtils.isEmpty(defaultLogDir) && otherLogDirs != null && otherLogDirs.length > 0) {
            // The stored default directory always comes first, followed by the extra ones in their
            // given order.
            mLogDirs = new String[otherLogDirs.length + 1];
            mLogDirs[0] = defaultLogDir;
            for (int i = 0; i < otherLogDirs.length; ++i) {
                mLogDirs[i + 1] = otherLogDirs[i];
            }
            mLogDirsValid = true;
        }
    }

    /**
     * Only the first call builds the instance; the context and params of later calls are ignored.
     */
    public static void init(Context context, HashMap<String, String> params) {
        if (sSingleton == null) {
            synchronized (LogReporter.class) {
                if (sSingleton == null) {
                    sSingleton = new LogReporter(context, params);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException if init has not yet run.
     */
    public static LogReporter getInstance() {
        if (sSingleton == null) {
            throw new IllegalStateException("Not initialized");
        }
        else {
            return sSingleton;
        }
    }

    /**
     * Replaces the uid read from the params at init.
     */
    public void setUid(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public String getAppid() {
        return mAppId;
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public String[] getLogDirs() {
        return mLogDirs;
    }

    /**
     * The null check stops a second registration. On failure the exception is logged and the field
     * stays null, so a later call tries again.
     */
    public void registerLogTaskReceiver() {
        if (mLogTaskBroadcastReceiver == null) {
            try {
                LogTaskBroadcastReceiver receiver = new LogTaskBroadcastReceiver();
                Context context = CmfHelper.getInstance().getContext();
                IntentFilter filter = new IntentFilter(LogTaskBroadcastReceiver.ACTION_QUERY_LOG_TASK);
                // From targetSdk 34 a receiver of a non-system action must say that others may send to
                // it (as it was by default before); the field is set only once registering succeeded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
                mLogTaskBroadcastReceiver = receiver;
            }
            catch (Exception e) {
                Logger.e(e, null);
            }
        }
    }

    /**
     * If unregistering throws, the field keeps the receiver, so the next call tries again.
     */
    public void unregisterLogTaskReceiver() {
        if (mLogTaskBroadcastReceiver != null) {
            try {
                Context context = CmfHelper.getInstance().getContext();
                context.unregisterReceiver(mLogTaskBroadcastReceiver);
                mLogTaskBroadcastReceiver = null;
            }
            catch (Exception e) {
                Logger.e(e, null);
            }
        }
    }

    /**
     * Returns null with client reporting or with no log directories. In the second case the
     * listener, if given, gets onError with a null id and code 1. Otherwise the id is a random
     * UUID with its dashes removed, 32 hex characters. The method is synchronized, so it cannot
     * overlap stopUpload or stopAllUploads.
     */
    public synchronized String startUpload(boolean internal, String kValue, String kType, UploadStatusListener listener) {
        String uploadId = null;
        if (!mClientReport) {
            if (!mLogDirsValid) {
                Logger.i("log directory is invalid, do not support the upload log.");
                if (listener != null) {
                    listener.onError(null, 1, "上传目录为空");
                }
            }
            else {
                uploadId = UUID.randomUUID().toString().replace("-", "");
                LogReportRequest reportRequest = new LogReportRequest(internal, kValue, kType, uploadId, listener);
                // The request is stored before the task is submitted, so callbacks from the task
                // can find it by id.
                mReportRequestMap.put(uploadId, reportRequest);
                // Internal uploads only log and clean up; external ones forward to the caller's
                // listener on the main thread.
                TaskEngine.getInstance().submit(new LogReportTask(reportRequest, internal ? mInternalUploadStatusListener : mExternalUploadStatusListener));
            }
        }
        return uploadId;
    }

    /**
     * Unknown ids are ignored. The entry stays in the map until a terminal callback removes it.
     */
    public synchronized void stopUpload(String uploadId) {
        if (!mClientReport && mLogDirsValid && mReportRequestMap.containsKey(uploadId)) {
            LogReportRequest reportRequest = mReportRequestMap.get(uploadId);
            reportRequest.cancel();
            UploadService.stopUpload(uploadId);
        }
    }

    /**
     * Only non-internal request objects get cancel(), but UploadService.stopAllUploads is called
     * for every upload.
     */
    public synchronized void stopAllUploads() {
        if (!mClientReport && mLogDirsValid && !mReportRequestMap.isEmpty()) {
            Iterator<String> iterator = mReportRequestMap.keySet().iterator();
            while (iterator.hasNext()) {
                LogReportRequest request = mReportRequestMap.get(iterator.next());
                if (!request.internal) {
                    request.cancel();
                }
            }
            UploadService.stopAllUploads();
        }
    }

    /**
     * Handles internal uploads, which have no caller listener: each event is logged, and error,
     * completion and cancel drop the request at once.
     */
    private final UploadStatusListener mInternalUploadStatusListener = new UploadStatusListener() {

        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {
            Logger.i("internal uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
        }

        @Override
        public void onProgress(String uploadId, int progress) {
            Logger.i("internal uploadId(%s), progress(%s)", uploadId, progress);
        }

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            Logger.i("internal uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }

        @Override
        public void onCompleted(String uploadId) {
            Logger.i("internal uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }

        @Override
        public void onCancelled(String uploadId) {
            Logger.i("internal uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                mReportRequestMap.remove(uploadId);
            }
        }
    };

    /**
     * Progress and help-number events are posted only when the request has a caller listener. For
     * terminal events without a listener, the entry is removed here. With a listener, MainHandle
     * removes the entry after delivering, because it needs the entry to find the listener;
     * removing it here would make the message be dropped.
     */
    private final UploadStatusListener mExternalUploadStatusListener = new UploadStatusListener() {

        @Override
        public void onGetHelpNumber(String uploadId, String helpNumber) {
            Logger.i("external uploadId(%s), helpNumber(%s)", uploadId, helpNumber);
            if (mReportRequestMap.containsKey(uploadId) && mReportRequestMap.get(uploadId).listener != null) {
                Message msg = mMainHandle.obtainMessage(MSG_ON_GET_HELP_NUMBER, uploadId);
                Bundle data = new Bundle();
                data.putString(KEY_HELP_NUMBER, helpNumber);
                msg.setData(data);
                mMainHandle.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(String uploadId, int progress) {
            Logger.i("external uploadId(%s), progress(%s)", uploadId, progress);
            if (mReportRequestMap.containsKey(uploadId) && mReportRequestMap.get(uploadId).listener != null) {
                Message msg = mMainHandle.obtainMessage(MSG_ON_PROGRESS, uploadId);
                // Progress travels in arg1, so no Bundle is needed.
                msg.arg1 = progress;
                mMainHandle.sendMessage(msg);
            }
        }

        @Override
        public void onError(String uploadId, int errCode, String errMsg) {
            Logger.i("external uploadId(%s), errCode(%s), errMsg(%s)", uploadId, errCode, errMsg);
            if (mReportRequestMap.containsKey(uploadId)) {
                if (mReportRequestMap.get(uploadId).listener == null) {
                    mReportRequestMap.remove(uploadId);
                }
                else {
                    Message msg = mMainHandle.obtainMessage(MSG_ON_ERROR, uploadId);
                    Bundle data = new Bundle();
                    data.putInt(KEY_ERR_CODE, errCode);
                    data.putString(KEY_ERR_MSG, errMsg);
                    msg.setData(data);
                    mMainHandle.sendMessage(msg);
                }
            }
        }

        @Override
        public void onCompleted(String uploadId) {
            Logger.i("external uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                if (mReportRequestMap.get(uploadId).listener == null) {
                    mReportRequestMap.remove(uploadId);
                }
                else {
                    mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_COMPLETED, uploadId));
                }
            }
        }

        @Override
        public void onCancelled(String uploadId) {
            Logger.i("external uploadId(%s)", uploadId);
            if (mReportRequestMap.containsKey(uploadId)) {
                if (mReportRequestMap.get(uploadId).listener == null) {
                    mReportRequestMap.remove(uploadId);
                }
                else {
                    mMainHandle.sendMessage(mMainHandle.obtainMessage(MSG_ON_CANCELLED, uploadId));
                }
            }
        }
    };

    /**
     * Lets an intent start a timed internal upload.
     */
    public class LogTaskBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION_QUERY_LOG_TASK = "com.letv.pp.action.QUERY_LOG_TASK";
        public static final String KEY_BROADCAST_FLAG = "broadcast_flag";
        private String mAction;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Acts only on intents whose broadcast_flag extra equals this app's package name;
                // other intents are ignored.
                if (intent != null && context.getPackageName().equals(intent.getStringExtra(KEY_BROADCAST_FLAG))) {
                    mAction = intent.getAction();
                    Logger.i("action(%s)", mAction);
                    if (ACTION_QUERY_LOG_TASK.equals(mAction)) {
                        // Internal upload with no listener and a fixed label as kType; its id is
                        // not kept.
                        LogReporter.getInstance().startUpload(true, null, "日志上报任务定时自动上报", null);
                    }
                }
            }
            catch (Exception e) {
                Logger.e(e, null);
            }

        }
    }

    /**
     * Runs on the main looper and delivers forwarded callbacks to the request's own listener.
     */
    private class MainHandle extends Handler {

        private final LogReporter mLogUploader;

        public MainHandle(Looper looper, LogReporter logUploader) {
            super(looper);
            mLogUploader = logUploader;
        }

        @Override
        public void handleMessage(Message msg) {
            String uploadId = (String) msg.obj;
            // The request is looked up when the message is handled, not when it is posted, so
            // later changes to the map decide delivery.
            LogReportRequest request = mLogUploader.mReportRequestMap.get(uploadId);
            // Missing means the upload already ended and was removed; the message is dropped.
            if (request == null) {
                return;
            }
            UploadStatusListener listener = request.listener;
            switch (msg.what) {
                // Unknown codes deliver nothing; codes from MSG_ON_ERROR upward still remove the
                // entry below.
                default:
                    break;
                case MSG_ON_GET_HELP_NUMBER: {
                    listener.onGetHelpNumber(uploadId, msg.getData().getString(KEY_HELP_NUMBER));
                    break;
                }
                case MSG_ON_PROGRESS: {
                    listener.onProgress(uploadId, msg.arg1);
                    break;
                }
                case MSG_ON_ERROR: {
                    Bundle data = msg.getData();
                    listener.onError(uploadId, data.getInt(KEY_ERR_CODE), data.getString(KEY_ERR_MSG));
                    break;
                }
                case MSG_ON_COMPLETED: {
                    listener.onCompleted(uploadId);
                    break;
                }
                case MSG_ON_CANCELLED: {
                    listener.onCancelled(uploadId);
                    break;
                }
            }
            // Error, completion and cancel end the upload, so it leaves the map.
            if (msg.what >= MSG_ON_ERROR) {
                mLogUploader.mReportRequestMap.remove(uploadId);
            }
        }
    }
}
