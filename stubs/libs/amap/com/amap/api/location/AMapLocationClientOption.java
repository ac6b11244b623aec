// Stand-in for AMap's location SDK AMapLocationClientOption: the location mode a client uses.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** Satellite and network providers together. */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return locationMode;
    }
}
