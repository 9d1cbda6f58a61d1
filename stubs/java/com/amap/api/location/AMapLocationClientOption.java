/* Stand-in for AMap's AMapLocationClientOption (the library can't be had here): only keeps the
 * location mode, which the stand-in client doesn't use. */
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode;

    public enum AMapLocationMode {
        Battery_Saving
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
