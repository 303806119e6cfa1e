/*
 * Static helpers used across the app: image URL rewriting, text width, count, date and duration
 * formatting, analytics events, login and logout, network checks, device identity, hashing and a
 * reflective status bar call. The only mutable state here is lastClickTime, which isRapidClick
 * reads and writes for every caller. logout ties several parts together: it resets MyApplication's
 * login fields, clears the article caches and the message marker, and posts EventBus topics so
 * screens refresh. goToLogin calls it before opening LoginActivity.
 */
package com.welnetro.baikejiemi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.LoginActivity;
import com.welnetro.baikejiemi.db.ArticleDBHelper;
import com.welnetro.baikejiemi.db.ArticleListDBHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

public class CommonUtils {
    /**
     * Time in milliseconds of the last click isRapidClick accepted; it is 0 until the first one,
     * so the first call never counts as rapid.
     */
    private static long lastClickTime;

    public static String appendImageSuffix(String url, String suffix) {
        if (!TextUtils.isEmpty(url)) {
            // Only the two plain-image patterns are tried, and they are compiled again on each
            // call; for example '.../ab/cd/pic.jpg' with suffix '140' becomes
            // '.../ab/cd/pic_140.jpg'.
            if (Pattern.compile(UrlUtils.imageUrlPatterns[2]).matcher(url).matches()
                    || Pattern.compile(UrlUtils.imageUrlPatterns[3]).matcher(url).matches()) {
                // The suffix goes before the last dot, so only the extension stays after it.
                int idx = url.lastIndexOf(".");
                return url.substring(0, idx) + "_" + suffix + url.substring(idx);
            }
        }

        // Null for an empty url or one matching neither pattern, so callers must handle null.
        return null;
    }

    public static int getStringWidth(String text) {
        int width = 0;
        final int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Printable ASCII and the halfwidth range U+FF60 to U+FF9F count one column, and
            // everything else, CJK included, counts two; for example 'a中' gives 1 + 2 = 3.
            if ((c >= 0x0001 && c <= 0x007e) || (0xff60 <= c && c <= 0xff9f)) {
                width += 1;
            } else {
                width += 2;
            }
        }

        return width;
    }

    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("0.0");
        // The 0.0 pattern keeps one decimal, as in 12345 → 1.2345 → '1.2万'; below 10000 this value
        // is discarded and the plain number is returned.
        String result = df.format(count / 10000F);
        if (count >= 10000) {
            result += "万";
        } else {
            result = String.valueOf(count);
        }

        return result;
    }

    public static void trackEventWithSource(String event, String pageSource) {
        Map<String, String> map = new HashMap<>();
        // Every event sent through this method carries the single attribute page_source.
        map.put("page_source", pageSource);
        MobclickAgent.onEvent(MyApplication.getInstance(), event, map);
    }

    public static void trackEvent(String event) {
        MobclickAgent.onEvent(MyApplication.getInstance(), event);
    }

    public static void goToLogin(Context context) {
        // A finishing activity is left alone: no logout takes place and no login screen opens.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }
        // Logout runs first, so the login screen opens with the session already cleared.
        logout();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("flag", 3);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
        }
    }

    public static void logout() {
        PreferenceUtil.remove("user_info_key");
        // The static session fields on MyApplication are reset, so later reads see a logged-out
        // user.
        MyApplication.isLoggedIn = false;
        MyApplication.userToken = null;
        clearArticleCache();
        // 清除通知小红点
        PreferenceUtil.clearValue("jipush_my_key");
        EventBus.getDefault().post("", "update_message_dot");

        EventBus.getDefault().post("", "update_myfragment");
        EventBus.getDefault().post(0, "need_refresh");
    }

    public static void clearArticleCache() {
        ArticleDBHelper articleDBHelper = new ArticleDBHelper(null);
        articleDBHelper.deleteAll();

        ArticleListDBHelper articleListDBHelper = new ArticleListDBHelper(null);
        articleListDBHelper.deleteAll();
    }

    /**
     * 根据日期获取星期几
     */
    public static String getWeekday(String datetime) {
        final String dayNames[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        // Parses yyyy-MM-dd input; unparsable input falls back to the current day instead of
        // failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = formatter.parse(datetime);
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes dayNames
        // directly; a Sunday gives 0, '星期日'.
        int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return dayNames[index];
    }

    /**
     * Index i is the sign that begins in zero-based month i, on the day given by
     * zodiacStartDays[i].
     */
    public static final String[] zodiacNames = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    public static final int[] zodiacStartDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String getZodiac(Calendar calendar) {
        int m = calendar.get(Calendar.MONTH);
        // A day before the month's start day belongs to the previous month's sign; for example
        // MONTH 2 with day 10 is below 21, so m becomes 1, '双鱼座'.
        if (calendar.get(Calendar.DAY_OF_MONTH) < zodiacStartDays[m]) {
            m -= 1;
        }

        // Only month 0 can drop to -1, and it wraps to the last sign, '魔羯座'.
        if (m >= 0) {
            return zodiacNames[m];
        }

        return zodiacNames[11];
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return (actNetInfo != null) ? actNetInfo.isAvailable() : false;
    }

    public static boolean isRapidClick() {
        long clickTime = System.currentTimeMillis();
        long interval = clickTime - lastClickTime;
        // A click within 500 ms of the last accepted click is rapid, and lastClickTime is not
        // moved, so the window is measured from that accepted click. A zero or negative interval,
        // as after a clock change, is treated as a new click.
        if (0 < interval && interval < 500) {
            return true;
        }
        lastClickTime = clickTime;
        return false;
    }

    public static int dpToPx(float dp) {
        final float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive value to the nearest pixel: at density 1.5,
        // 10.3 dp gives 15.45 + 0.5 → 15, and at density 2 it gives 21.1 → 21.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isValidPhone(String phoneNumber) {
        // Eleven digits starting with 1, then 3, 4, 5, 7 or 8.
        Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
        return pattern.matcher(phoneNumber).matches();
    }

    /**
     * 获取设备的唯一id
     *
     * @return String
     */
    public static String getDeviceId() {
        String deviceId = "";
        // The sources are tried in order: the telephony device id if the permission is granted,
        // then the wlan0 MAC address, then a UUID kept in preferences. Each source has its own
        // format, so the shape of the value depends on which one succeeded.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();

            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        deviceId = getWifiMacAddress();

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // Once stored under 'uuid', this value is returned on later calls whenever the first two
        // sources give nothing.
        deviceId = PreferenceUtil.getString("uuid");
        if (TextUtils.isEmpty(deviceId)) {
            try {
                String androidID = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

                //返回固定值"9774d56d682e549c"或没有时用随机uuid替代
                if (androidID != null && !"9774d56d682e549c".equals(androidID)) {
                    // A name-based UUID is the same for the same ANDROID_ID, so it comes out the
                    // same if the preference is lost; the random fallback does not.
                    deviceId = UUID.nameUUIDFromBytes(androidID.getBytes("utf8")).toString();
                } else {
                    deviceId = UUID.randomUUID().toString();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                deviceId = UUID.randomUUID().toString();
            }

            if (!TextUtils.isEmpty(deviceId)) {
                PreferenceUtil.putString("uuid", deviceId);
            } else {
                deviceId = "";
            }
        }

        return deviceId;
    }

    public static String getWifiMacAddress() {
        String mac = "";
        String path = "/sys/class/net/wlan0/address";
        Process pp = null;
        try {
            // Runs cat on the path and joins all output lines, trimmed, with no separator; an I/O
            // failure leaves the empty string.
            pp = Runtime.getRuntime().exec("cat " + path);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line;
            while (null != (line = input.readLine())) {
                mac += line.trim();
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its streams, also when reading failed.
            if (pp != null) {
                pp.destroy();
            }
        }
        return mac;
    }

    public static String md5(String string) {
        String result = null;

        try {
            // Hashes the UTF-8 bytes, and any failure returns null instead of throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            result = bytesToHex(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, and single digits get a
            // leading zero, so byte 10 becomes '0a' and each byte gives two characters, 32 in all
            // for MD5.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }
        }

        return sb.toString().toLowerCase();
    }


    public static String formatDate(String format, long timeStamp) {
        // Uses the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 格式化播放时长
     *
     * @param duration 秒
     */
    public static String formatElapsedTime(long duration) {
        long ms = duration * 1000;

        // Hours are taken modulo one day, so 90000 seconds (25 hours) shows hour 1.
        long hour = (ms % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);//小时
        long minute = (ms % (1000 * 60 * 60)) / (1000 * 60);//分钟
        long second = (ms % (1000 * 60)) / 1000;//秒

        String duartionFormater;
        // Under an hour the form is mm:ss, as 125 → '02:05'; otherwise it is hh : mm : ss with
        // spaces around the colons, as 3725 → '01 : 02 : 05'.
        if (hour == 0) {
            String mini = (minute < 10) ? "0" + minute : "" + minute;
            duartionFormater = mini + ":";

            String sec = (second < 10) ? "0" + second : "" + second;
            duartionFormater = duartionFormater + sec;
        } else {
            String h = (hour < 10) ? "0" + hour : "" + hour;
            duartionFormater = h + " : ";

            String mini = (minute < 10) ? "0" + minute : "" + minute;
            duartionFormater = duartionFormater + mini + " : ";

            String sec = (second < 10) ? "0" + second : "" + second;
            duartionFormater = duartionFormater + sec;
        }
        return duartionFormater;
    }

    /**
     * 设置小米手机的状态栏字体颜色
     */
    public static boolean setStatusBarDarkMode(Window window, boolean dark) {
        // Returns false below Android M, for a null window, or when any reflective step fails,
        // such as on a system without the MiuiWindowManager class; it returns true only after
        // setExtraFlags was invoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static String formatPlaybackTime(int totalSeconds) {
        // Anything at or past 86400 seconds, or not positive, shows "00:00". For example 3725
        // gives "1:02:05".
        if (totalSeconds <= 0 || totalSeconds >= 24 * 60 * 60) {
            return "00:00";
        }
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        // Formatter follows the default locale, which can change the digits used.
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Hours are not padded but minutes and seconds are; under an hour the form is mm:ss, as
        // 125 → '02:05'.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when the active network's type is Wi-Fi; any other type, or no active network,
        // gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
