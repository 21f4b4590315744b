// Stand-in for AMap's AMapLocationClientOption (stubs/, see README). The stand-in client always
// listens to the device's GPS provider, so these settings are taken and not kept.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setGpsFirstTimeout(long timeout) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }
}
