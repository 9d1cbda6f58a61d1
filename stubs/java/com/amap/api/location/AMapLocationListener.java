/* Stand-in for AMap's AMapLocationListener (the library can't be had here): receives the fixes of an
 * AMapLocationClient on the main thread. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
