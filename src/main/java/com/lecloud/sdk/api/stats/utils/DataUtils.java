/*
 * Gathers device facts for statistics reports: OS version, brand and model from Build, the wifi
 * name, the first CPU's clock read from sysfs, the device id and MAC address through the device-id
 * helpers, and the network type from the connectivity service. The methods share no state, and
 * each reads its value afresh on every call. The wifi name and CPU clock come back as an empty
 * string, not null, when they are unavailable.
 */
package com.lecloud.sdk.api.stats.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lecloud.sdk.api.ad.device.DeviceIdCompat;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device facts the statistics reports carry.
 */
public class DataUtils {
    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The connected wifi's name without quotes, "" when there is none.
     */
    public static String getSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // When the system cannot tell the name, it reports the placeholder "<unknown ssid>", which
        // maps to "" just like a missing one. Otherwise the quotes around the name are removed, so
        // a name reported as "Office" with quotes becomes Office.
        return ssid == null || ssid.equals("<unknown ssid>") ? "" : ssid.replace("\"", "");
    }

    /**
     * The first CPU's current clock in kHz, "" when the system does not tell.
     */
    public static String getCurCpuFreq() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            try {
                String line = reader.readLine();
                // Only the first line counts, and an empty file gives "". A missing or unreadable
                // file throws an IOException, which the catch below turns into "". The finally
                // block still closes the reader after this return.
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static String generateDeviceId(Context context) {
        return DeviceIdHelper.getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        return DeviceIdCompat.getMacAddress(context);
    }

    /**
     * "wifi", "ethernet", "mobile", or "none" without a connection.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than wifi and ethernet reports "mobile", not only cellular
        // ones.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : "mobile";
    }
}
