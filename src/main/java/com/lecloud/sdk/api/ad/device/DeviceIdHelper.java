/*
 * Derives a device fingerprint: the 32-character lowercase MD5 hex of the IMEI, IMSI, model, brand
 * and Wi-Fi MAC, joined with no separators. Each part becomes "" when it is unavailable. When the
 * subscriber id is missing, the IMSI slot is filled with an MD5 of the other four parts, so those
 * parts are hashed twice. getUuid adds a timestamp to the fingerprint and caches the result
 * statically, which gives one identifier per process once a context has been seen.
 */
package com.lecloud.sdk.api.ad.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdHelper {
    /**
     * Set once by getUuid and never cleared. It stays null until a call arrives with a non-null
     * context.
     */
    private static String cachedId;
    private static String getModel() {
        String model = Build.MODEL;
        return (model == null || model.length() <= 0) ? "" : model;
    }

    public static String getDeviceId(Context context) {
        // Each part queries the system services again on every call; only getUuid caches anything.
        return md5(getImei(context) + getImsi(context) + getModel() + getBrand()+ getMacAddress(context));
    }

    private static String md5(String str) {
        MessageDigest digest;
        StringBuilder stringBuilder;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(str.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            stringBuilder = new StringBuilder();
            // Pads each byte to two hex digits. For example, byte 0x0A gives "a", which is padded
            // to "0a", and byte -1 masks to 255 and gives "ff". Sixteen digest bytes yield 32
            // characters.
            for (int i = 0; i < bytes.length; i++) {
                if (Integer.toHexString(bytes[i] & 255).length() == 1) {
                    stringBuilder.append("0").append(Integer.toHexString(bytes[i] & 255));
                } else {
                    stringBuilder.append(Integer.toHexString(bytes[i] & 255));
                }
            }
            return stringBuilder.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the checked exceptions above is caught, so the caller gets a
        // RuntimeException instead of a value.
        throw new RuntimeException("no device Id");
    }


    private static String getBrand() {
        String brand = Build.BRAND;
        return (brand == null || brand.length() <= 0) ? "" : brand;
    }
    public static String getUuid(Context context) {
        if (TextUtils.isEmpty(cachedId) && context != null) {
            // The millisecond suffix makes the value differ between process runs on the same
            // device. Within one run, the first value is reused.
            cachedId = getDeviceId(context) + "_" + System.currentTimeMillis();
        }
        return cachedId;
    }

    /**
     * Same inputs as getDeviceId without the IMSI; used in its place when no subscriber id is
     * available.
     */
    private static String getFallbackId(Context context) {
        return md5(getImei(context) + getModel() + getBrand()+ getMacAddress(context));
    }

    private static String getImei(Context context) {
        String str;
        if (context == null) {
            return "";
        }
        try {
            String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            str = (deviceId == null || deviceId.length() <= 0) ? "" : deviceId.replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    private static String getImsi(Context context) {
        String str = null;
        if (context == null) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");

            str = telephonyManager.getSubscriberId();
            // An id that is empty before or after space removal falls back to the hash of the
            // other parts. As a result, getDeviceId sees an empty IMSI only when an exception was
            // caught.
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

    private static String getMacAddress(Context context) {
        String str;
        if (context == null) {
            return "";
        }
        try {
            // A null WifiManager or null connection info throws inside the try and yields "", as
            // does a missing MAC.
            String macAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
            str = (macAddress == null || macAddress.length() <= 0) ? "" : macAddress;
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

}
