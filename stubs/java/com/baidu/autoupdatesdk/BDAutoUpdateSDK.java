/** Stand-in for the Baidu autoupdate class BDAutoUpdateSDK (not served by any registry): only the members this app calls. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No update service here: the check answers "no update" (null infos) on the main thread. */
public class BDAutoUpdateSDK {

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }
}
