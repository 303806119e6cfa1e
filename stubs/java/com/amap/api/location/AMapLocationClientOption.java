/** Stand-in for the AMap location class AMapLocationClientOption (not served by any registry): only the members this app calls. */
package com.amap.api.location;

public class AMapLocationClientOption {

    boolean onceLocation;

    /** No positioning hardware is used here, so the mode changes nothing. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
