// Stand-in for AMap's RegeocodeQuery (stubs/, see README): a point and a radius in metres. The
// coordinate type is not modelled: the place list is in AMap's coordinates.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
