// Stand-in for AMap's MyLocationStyle (stubs/, see README): how the my-location dot is shown.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /** Locate once and move the camera to the dot. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int type;
    private boolean show;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.show = show;
        return this;
    }

    @Override
    public String toString() {
        return "type " + type + (show ? ", shown" : ", hidden");
    }
}
