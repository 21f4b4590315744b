// Stand-in for AMap's TextureMapView (stubs/, see README): a FrameLayout that layouts inflate; it
// holds the map stand-in and logs its lifecycle.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.i(AMap.TAG, "map view created");
    }

    public void onResume() {
        Log.i(AMap.TAG, "map view resumed");
    }

    public void onPause() {
        Log.i(AMap.TAG, "map view paused");
    }

    public void onDestroy() {
        Log.i(AMap.TAG, "map view destroyed");
    }
}
