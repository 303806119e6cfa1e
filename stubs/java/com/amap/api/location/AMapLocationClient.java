/** Stand-in for the AMap location class AMapLocationClient (not served by any registry): only the members this app calls. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * No location service here. startLocation reports, on the main looper, the city and adcode given by the system
 * properties "amap.city" and "amap.adcode", or error 13 (no wifi, cell or GPS fix) when no city is given.
 * Without once-location it reports again every 2 s, like the SDK's default interval, until stopped.
 */
public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            String city = System.getProperty("amap.city");
            AMapLocation location = city == null || city.isEmpty()
                    ? new AMapLocation(13, "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用", "", "")
                    : new AMapLocation(0, "success", city, System.getProperty("amap.adcode", ""));
            if (!mOption.onceLocation) {
                mHandler.postDelayed(this, 2000);
            }
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored here; the SDK uses it to reach the device's location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}
