/*
 * Sets up process-wide state when the app starts: the static instance, one writable greenDAO
 * session shared through getDaoSession, the version name, and flags restored from preferences. A
 * saved user JSON marks the user as logged in and supplies the token. Push is stopped when its
 * saved switch is off (default on), and night mode is forced when the saved theme is 1 (default
 * 0). The statics are filled only in onCreate, so code reading them must run after the Application
 * is created.
 */
package com.welnetro.baikejiemi;

import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.db.DaoMaster;
import com.welnetro.baikejiemi.db.DaoSession;
import com.welnetro.baikejiemi.db.JieMiDBOpenHelper;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

/**
 * The app: its instance, the greenDAO session, the version, and the login state, push switch and
 * theme kept from the last run.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static String userToken;

    public static boolean isLoggedIn;

    public static String versionName;

    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daoSession = new DaoMaster(new JieMiDBOpenHelper(this).getWritableDb()).newSession();
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // versionName is empty rather than null when the package lookup fails.
            versionName = "";
        }
        String userJson = PreferenceUtil.getString("user_info_key");
        if (!TextUtils.isEmpty(userJson)) {
            User user = new Gson().fromJson(userJson, User.class);
            userToken = user.getToken();
            isLoggedIn = true;
        }
        if (!PreferenceUtil.getBoolean("jpush_state", true)) {
            JPushInterface.stopPush(this);
        }
        if (PreferenceUtil.getInt("app_theme_mode", 0) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
