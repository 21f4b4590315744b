// Stand-in for AMap's geocode search (stubs/, see README): the served one needs AMap's servers.
// Reverse geocoding answers with the place of PlaceList nearest to the point within the query's
// radius, else an empty address, on the main thread with AMap's success code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        String[] nearest = null;
        float nearestDistance = query.radius;
        float[] distance = new float[1];
        for (String[] place : PlaceList.places()) {
            Location.distanceBetween(query.point.getLatitude(), query.point.getLongitude(),
                    Double.parseDouble(place[PlaceList.LAT]), Double.parseDouble(place[PlaceList.LNG]), distance);
            if (distance[0] <= nearestDistance) {
                nearest = place;
                nearestDistance = distance[0];
            }
        }
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest));
        new Handler(Looper.getMainLooper()).post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
