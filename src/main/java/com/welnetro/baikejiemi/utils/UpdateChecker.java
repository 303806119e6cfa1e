/*
 * Checks for a newer app version and, when one is offered, opens UpdateActivity with its change
 * log, download URL and version name. checkUpdate stops early when there is no network, then takes
 * one of three paths chosen by comparing fixed channel strings: the Baidu update SDK, the 360
 * update helper, or the app's own server through Retrofit. showMessage decides whether the user
 * sees toasts for the check starting, an error or an up-to-date result. When it is false, the
 * Baidu and server paths stay silent unless an update exists.
 */
package com.welnetro.baikejiemi.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.UpdateActivity;
import com.welnetro.baikejiemi.bean.result.CheckUpdateResult;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

public class UpdateChecker {
    public static void checkUpdate(final Activity activity, final boolean showMessage) {
        if (!CommonUtils.isNetworkAvailable()) {
            if (showMessage) {
                ToastUtils.showError("网络异常");
            }
            return;
        }

        if ("alibaba".equals("baidu")) {
            if (showMessage) {
                ToastUtils.showInfo("正在检查更新");
            }
            checkBaiduUpdate(activity, showMessage);
        } else if ("alibaba".equals("qihu360")) {
            // The 360 helper is set up on every call with the app context and accent colour;
            // showMessage selects its manual check, and otherwise an automatic one runs.
            UpdateHelper.getInstance().init(activity.getApplicationContext(), activity.getResources().getColor(R.color.colorAccent));
            if (showMessage) {
                UpdateHelper.getInstance().manualUpdate(activity.getPackageName());
            } else {
                UpdateHelper.getInstance().autoUpdate(activity.getPackageName(), false, 0L);
            }
        } else {
            if (showMessage) {
                ToastUtils.showInfo("正在检查更新");
            }
            checkServerUpdate(activity, showMessage);
        }
    }

    private static void checkBaiduUpdate(final Activity activity, final boolean showMessage) {
        BDAutoUpdateSDK.cpUpdateCheck(activity, new CPCheckUpdateCallback() {

            @Override
            public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo,
                                              AppUpdateInfoForInstall infoForInstall) {
                // Non-null update info means a newer version exists, and null means the app is
                // current.
                if (appUpdateInfo != null) {
                    // No screen is started from a finishing activity, since the callback can
                    // arrive after it has begun closing.
                    if (!activity.isFinishing()) {
                        Intent intent = new Intent(activity, UpdateActivity.class);
                        intent.putExtra("message", appUpdateInfo.getAppChangeLog());
                        intent.putExtra("url", appUpdateInfo.getAppUrl());
                        intent.putExtra("version_name", appUpdateInfo.getAppVersionName());
                        activity.startActivity(intent);
                    }
                } else {
                    //已是最新版本
                    if (showMessage) {
                        ToastUtils.showInfo("已是最新版本");
                    }
                }
            }
        });
    }

    private static void checkServerUpdate(final Activity activity, final boolean showMessage) {
        RetrofitClient.getSharedApiService().checkUpdate().enqueue(activity, new ResultCallback<CheckUpdateResult>() {
            @Override
            public void onSuccess(@NonNull CheckUpdateResult result) {
                // An update is offered only when the server's switch is 1, its version code is
                // greater than 9 and the activity is not finishing; a finishing activity falls
                // through to the up-to-date branch.
                if (result.getCheck_switch() == 1 && result.getVersion_code() > 9 && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, UpdateActivity.class);
                    intent.putExtra("message", result.getUpdate_content());
                    intent.putExtra("url", result.getApp_url());
                    intent.putExtra("version_name", result.getVersion_name());
                    // Only this path sends force_update, true when is_force_update is 1; the Baidu
                    // path leaves it out.
                    intent.putExtra("force_update", result.getIs_force_update() == 1);
                    activity.startActivity(intent);
                } else {
                    //已是最新版本
                    if (showMessage) {
                        ToastUtils.show("已是最新版本");
                    }
                }
            }

            @Override
            public void showError(@NonNull String message) {
                // Request failures are shown only for checks with showMessage set, using the same
                // text as the offline case.
                if (showMessage) {
                    ToastUtils.showError("网络异常");
                }
            }
        });

    }
}
