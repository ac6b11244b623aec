// Stand-in for AMap's location SDK AMapLocationListener: receives each fix (or failure) of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
