/** Stand-in for the Letv plugin loader class JarUtil (not served by any registry): only the members this app calls. */
package com.letv.plugin.pluginloader.util;

import android.content.Context;

/** The ad plugin (assets/ad_jars/Letv_Ads.apk) is not shipped; the ad SDK stand-in needs nothing loaded. */
public class JarUtil {

    public static void initJars(Context context) {
    }
}
