// Stand-in for AMap's UiSettings (stubs/, see README): keeps each setting and logs its change.
package com.amap.api.maps;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters only record and log the value, unlike AMap's, which switch the map's controls and
 * gestures on or off.
 */
public class UiSettings {
    private final Map<String, Boolean> settings = new HashMap<>();

    private void set(String name, boolean enabled) {
        settings.put(name, enabled);
        Log.i(AMap.TAG, "ui " + name + " " + (enabled ? "on" : "off"));
    }

    public void setScaleControlsEnabled(boolean enabled) {
        set("scale controls", enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        set("zoom controls", enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        set("rotate gestures", enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        set("tilt gestures", enabled);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        set("zoom gestures", enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        set("scroll gestures", enabled);
    }

    /** Gestures are on until turned off. */
    public boolean isZoomGesturesEnabled() {
        return settings.getOrDefault("zoom gestures", true);
    }

    public boolean isScrollGesturesEnabled() {
        return settings.getOrDefault("scroll gestures", true);
    }
}
