// Stand-in for AMap's CameraPosition (stubs/, see README).
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    /** True when the target lies outside a plain bounding box of China. */
    public final boolean isAbroad;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.isAbroad = target.latitude < 18 || target.latitude > 54 || target.longitude < 73 || target.longitude > 135;
    }
}
