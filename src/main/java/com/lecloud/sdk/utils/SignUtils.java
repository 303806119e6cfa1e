package com.lecloud.sdk.utils;

import com.welnetro.baikejiemi.utils.CommonUtils;

public class SignUtils {
    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String sign(String text) {
        // Hashing is done by the app's CommonUtils.
        return CommonUtils.md5(text);
    }
}
