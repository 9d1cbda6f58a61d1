/* Stand-in for AMap's AMapLocation (the library can't be had here): a location fix that only
 * carries the city name, "" when it is unknown. */
package com.amap.api.location;

public class AMapLocation {
    private final String city;

    public AMapLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
