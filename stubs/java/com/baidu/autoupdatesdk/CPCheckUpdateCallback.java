/** Stand-in for the Baidu autoupdate interface CPCheckUpdateCallback (not served by any registry). */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
