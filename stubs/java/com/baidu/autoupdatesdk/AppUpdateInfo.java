/** Stand-in for the Baidu autoupdate class AppUpdateInfo (not served by any registry): only the members this app calls. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appChangeLog;
    private String appUrl;
    private String appVersionName;

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
