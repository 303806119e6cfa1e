package com.lecloud.skin;

/**
 * The skin's resources, which live in the app's resource table (one module).
 */
public final class R {
    public static final class string {
        public static final int ad = com.welnetro.baikejiemi.R.string.ad;
    }
}
