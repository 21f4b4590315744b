// Stand-in for AMap's location client (stubs/, see README): the served one needs the device and
// AMap's servers. This hands on to Android's LocationManager (GPS provider); each fix reaches the
// listener on the main thread. Without the location permission the listener gets error 12.
// onDestroy stops locating and lets the listener go.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private final LocationListener deviceListener = fix -> {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(12, "location permission not granted"));
            }
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, deviceListener, Looper.getMainLooper());
    }

    public void stopLocation() {
        locationManager.removeUpdates(deviceListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
