package com.lecloud.sdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.sdk.listener.OnInitCmfListener;

import java.util.Locale;
import java.util.Map;

/**
 * The SDK's settings. init reads "hostType" (2 CIBN hosts, 3 US hosts, else the Letv ones) and "schemeType" (0 http,
 * 1 https). This build plays media URLs directly, without the CDE proxy or the CMF core, so init reports their start
 * once the settings are read, on the main thread, and a failed start for settings it cannot read; the other
 * parameters (logOutPut, cdePort, the app's names) were theirs.
 */
public class LeCloudPlayerConfig {
    private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();
    /**
     * These defaults stay until an init call reads valid settings.
     */
    private static int hostType = 1;
    private static int schemeType = 0;
    private static OnInitCmfListener initCmfListener;

    public static LeCloudPlayerConfig getInstance() {
        return INSTANCE;
    }

    public static int getHostType() {
        return hostType;
    }

    public static int getSchemeType() {
        return schemeType;
    }

    /**
     * The device language, e.g. "zh_cn".
     */
    public static String getLangParam() {
        // For example, locale zh_CN gives "zh_cn". Locale.US keeps the lowercasing the same
        // whatever the device language is.
        return Locale.getDefault().toString().toLowerCase(Locale.US);
    }

    public static void setInitCmfListener(OnInitCmfListener listener) {
        initCmfListener = listener;
    }

    public static void init(Context context, Map<String, Object> params) {
        boolean read;
        try {
            // String.valueOf turns a missing key into "null", which fails to parse like any other
            // non-number.
            int host = Integer.parseInt(String.valueOf(params.get("hostType")));
            int scheme = Integer.parseInt(String.valueOf(params.get("schemeType")));
            // Only the scheme is range-checked, and any host number is accepted. Both values are
            // stored together or not at all.
            read = scheme == 0 || scheme == 1;
            if (read) {
                hostType = host;
                schemeType = scheme;
            }
        } catch (NumberFormatException e) {
            read = false;
        }
        final boolean started = read;
        // Only the listener set when init runs gets the result. onCmfDisconnected is never called
        // here.
        final OnInitCmfListener listener = initCmfListener;
        if (listener != null) {
            // The result is posted even when init runs on the main thread, so the callbacks always
            // come after init has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        listener.onCdeStartSuccess();
                        listener.onCmfCoreInitSuccess();
                    } else {
                        listener.onCdeStartFail();
                        listener.onCmfCoreInitFail();
                    }
                }
            });
        }
    }

    /**
     * The client form: a phone app.
     */
    public String getCf() {
        return "android";
    }

    /**
     * The ad system; none is set up ("ssp" would ask for pause ads).
     */
    public String getAdType() {
        return "";
    }

    public String getSpf() {
        return "0";
    }
}
