/** Stand-in for the Qihoo 360 update SDK class UpdateHelper (not served by any registry): only the members this app calls. */
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;

/** No update service here: there is never an update, so nothing is shown. */
public class UpdateHelper {

    private static final UpdateHelper INSTANCE = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int themeColor) {
    }

    public void manualUpdate(String packageName) {
    }

    public void autoUpdate(String packageName, boolean isWifiOnly, long interval) {
    }
}
