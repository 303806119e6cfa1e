/*
 * Reads phone identifiers (IMEI, IMSI and Wi-Fi MAC) through Android system services and returns
 * an empty string instead of throwing when a lookup fails. When no subscriber id is available,
 * getImsi builds a fallback from the IMEI, model, brand and MAC and passes it to HashUtil.hash.
 * After the first successful read, the MAC address is kept in a static field that every caller
 * shares.
 */
package com.lecloud.sdk.api.ad.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceIdCompat {

    private static String cachedDeviceId = "";
    /**
     * Holds the first MAC read. A null or empty value counts as unset, so the next call queries
     * Wi-Fi again.
     */
    private static String cachedMacAddress = "";

    /**
     * 获得IMEI
     */
    public static String getImei(Context context) {
        String str;
        try {
            String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            // Spaces are stripped from the id, and a null or empty id becomes "". Any exception
            // from the lookup, including one from a null context, is caught below and also yields
            // "".
            str = (deviceId == null || deviceId.length() <= 0) ? "" : deviceId.replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * 获得IMSI
     */
    public static String getImsi(Context context) {
        String str = null;
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");

            str = telephonyManager.getSubscriberId();
            // An id that is null, empty, or empty once its spaces are removed is replaced by the
            // fallback value instead of "".
            if (str == null || str.length() <= 0) {
                str = getFallbackId(context);
            } else {
                str = str.replace(" ", "");
                if (TextUtils.isEmpty(str)) {
                    str = getFallbackId(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            cachedMacAddress = wifiInfo.getMacAddress();
            return cachedMacAddress;
        }
        return "";
    }

    private static String getFallbackId(Context context) {
        String brand = Build.BRAND;
        // Spaces in the brand become underscores, and an empty brand is left out. The parts are
        // joined with no separator before hashing.
        return HashUtil.hash(getImei(context) + Build.MODEL
                + (TextUtils.isEmpty(brand) ? "" : (brand != null && brand.length() > 0) ? brand.replace(" ", "_") : "-")
                + getMacAddress(context));
    }

}
