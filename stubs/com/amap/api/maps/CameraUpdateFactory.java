// Stand-in for AMap's CameraUpdateFactory (stubs/, see README).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Updates rebuild only target and zoom; AMap's camera positions also carry tilt and bearing.
 */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(p -> new CameraPosition(latLng, p.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(p -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(p -> new CameraPosition(p.target, zoom));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom + amount));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }
}
