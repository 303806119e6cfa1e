package com.lecloud.sdk.api.ad.device;

import com.welnetro.baikejiemi.utils.CommonUtils;

/**
 * Package-private and final: only the device package uses it.
 */
final class HashUtil {
    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    static String hash(String text) {
        return CommonUtils.md5(text);
    }
}
