package com.lecloud.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class KeyUtils {
    /**
     * The customer key the live and action requests send: the manifest's meta-data "LECLOUD_KEY", null when the
     * app has none.
     */
    public static String getKey(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A key written as a number in the manifest comes back null from getString, just like
            // a missing one.
            return meta == null ? null : meta.getString("LECLOUD_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
