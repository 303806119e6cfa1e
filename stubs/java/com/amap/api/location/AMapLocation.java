/** Stand-in for the AMap location class AMapLocation (not served by any registry): only the members this app calls. */
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final String city;
    private final String adCode;

    AMapLocation(int errorCode, String errorInfo, String city, String adCode) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = city;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
