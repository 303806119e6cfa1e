package com.lecloud.sdk.api.ad.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.logutils.LeLog;
import com.letv.ads.bean.AdElementMime;

/**
 * The play status of one ad element for the ad service's tracking, which is logged (the service is not rebuilt):
 * start, seconds played into the element, pause, resume, completion, load error. A click opens the element's
 * click-through page.
 */
final class AdStatusManager {
    private final Context context;
    private final AdElementMime element;

    AdStatusManager(Context context, AdElementMime element) {
        this.context = context;
        this.element = element;
    }

    /**
     * Every status goes only to the log, tagged with the element's short path.
     */
    private void report(String status) {
        LeLog.dPrint("AdStatusManager", status + " " + element.getShortPath());
    }

    void onAdLoadError() {
        report("load error");
    }

    void onAdPlayStart() {
        report("start");
    }

    void onAdPlayProgress(int seconds) {
        // For example, 5 seconds into a 15-second element logs "played 5/15s".
        report("played " + seconds + "/" + element.duration + "s");
    }

    void onAdPlayComplete() {
        report("complete");
    }

    void onAdPaused() {
        report("pause");
    }

    void onAdResumed() {
        report("resume");
    }

    void onAdClicked() {
        report("click");
        String url = element.getClickThrough();
        // With no click-through URL, only the click is logged.
        if (!TextUtils.isEmpty(url)) {
            try {
                // NEW_TASK is required because the context may not be an activity; starting an
                // activity from such a context without this flag throws.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // When no app can open the URL, this is logged and the click goes no further.
                report("no app for " + url);
            }
        }
    }
}
