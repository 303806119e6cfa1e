/*
 * Splash screen that waits for the storage-write permission and then opens either the guide or the
 * main screen. If the permission is already held, LaunchTask runs after 2000 ms. Otherwise the
 * request's result either posts LaunchTask at once or shows a dialog after which the activity
 * finishes. LaunchTask holds the activity weakly and picks the screen from a stored guide flag,
 * and onDestroy removes any pending post.
 */
package com.welnetro.baikejiemi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity {
    /**
     * Runs LaunchTask on the main thread; onDestroy empties its queue.
     */
    private com.common.util.handler.MainThreadHandler timer;
    LaunchTask launchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer = new com.common.util.handler.MainThreadHandler();
        launchTask = new LaunchTask(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            timer.postDelayed(launchTask, 2000);
        } else {
            // Request code 10 is matched again in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored and leaves the activity waiting.
        if (requestCode == 10 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Posted without the 2000 ms delay used when the permission was already held.
                timer.post(launchTask);
            } else {
                // The dialog cannot be cancelled, so the user must pick a button, and both buttons
                // end the activity.
                new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage("允许存储权限方能正常使用，去应用管理中开启权限吧！")
                        .setPositiveButton("好吧", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // Settings is opened only if some activity resolves the intent;
                                // the activity finishes either way.
                                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                    startActivity(intent);
                                }

                                WelcomeActivity.this.finish();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WelcomeActivity.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops a pending LaunchTask from opening the next screen after
        // this activity is gone.
        timer.removeCallbacksAndMessages(null);
        timer = null;
    }

    /**
     * Static with a weak reference, so a pending post does not keep the activity alive.
     */
    private static class LaunchTask implements Runnable {
        private WeakReference<WelcomeActivity> activityRef;

        LaunchTask(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                Logger.d("... " + activity.isFinishing());
                if (!activity.isFinishing()) {
                    String flag = PreferenceUtil.getString("guide_page_flag");
                    // A flag equal to the current versionName leads to MainActivity; anything
                    // else, including no stored flag, leads to GuideActivity.
                    if (TextUtils.isEmpty(flag) || !flag.equals(MyApplication.versionName)) {
                        activity.openActivity(GuideActivity.class);
                    } else {
                        activity.openActivity(MainActivity.class);
                    }
                    // Finishing after either screen opens keeps back from returning to the splash.
                    activity.finish();
                }
            }
        }
    }
}
