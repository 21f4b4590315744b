// Stand-in for AMap's RegeocodeAddress (stubs/, see README): the address of a place of the search
// stand-in's list, or empty fields when there is none.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceList;

public class RegeocodeAddress {
    private final String[] place;

    RegeocodeAddress(String[] place) {
        this.place = place;
    }

    private String field(int index) {
        return place == null ? "" : place[index];
    }

    public String getProvince() {
        return field(PlaceList.PROVINCE);
    }

    public String getCity() {
        return field(PlaceList.CITY);
    }

    public String getDistrict() {
        return field(PlaceList.DISTRICT);
    }

    public String getTownship() {
        return field(PlaceList.TOWNSHIP);
    }

    public String getNeighborhood() {
        return field(PlaceList.NEIGHBORHOOD);
    }

    public String getBuilding() {
        return field(PlaceList.BUILDING);
    }

    public String getFormatAddress() {
        return field(PlaceList.ADDRESS);
    }
}
