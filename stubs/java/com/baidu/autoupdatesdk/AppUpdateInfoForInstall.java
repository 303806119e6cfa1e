/** Stand-in for the Baidu autoupdate class AppUpdateInfoForInstall (not served by any registry): no member is used. */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
