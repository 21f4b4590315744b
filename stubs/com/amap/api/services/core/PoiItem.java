// Stand-in for AMap's PoiItem (stubs/, see README): one place of the search stand-in's list.
package com.amap.api.services.core;

/**
 * Wraps a PlaceList row, not server data; getLatLonPoint reparses lat and lng on each call.
 */
public class PoiItem {
    private final String[] place;

    public PoiItem(String[] place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(Double.parseDouble(place[PlaceList.LAT]), Double.parseDouble(place[PlaceList.LNG]));
    }

    public String getTitle() {
        return place[PlaceList.TITLE];
    }

    public String getSnippet() {
        return place[PlaceList.ADDRESS];
    }

    public String getProvinceName() {
        return place[PlaceList.PROVINCE];
    }

    public String getCityName() {
        return place[PlaceList.CITY];
    }

    public String getAdName() {
        return place[PlaceList.DISTRICT];
    }

    public String getBusinessArea() {
        return place[PlaceList.BUSINESS_AREA];
    }
}
