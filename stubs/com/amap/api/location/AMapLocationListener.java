// Stand-in for AMap's AMapLocationListener (stubs/, see README).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
