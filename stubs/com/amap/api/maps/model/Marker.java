// Stand-in for AMap's Marker (stubs/, see README): a marker shown on the map until removed.
package com.amap.api.maps.model;

import android.util.Log;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> shown;
    private Object object;

    public Marker(MarkerOptions options, List<Marker> shown) {
        this.options = options;
        this.shown = shown;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        if (shown.remove(this)) {
            Log.i("AMap", "marker removed at " + options.getPosition());
        }
    }
}
