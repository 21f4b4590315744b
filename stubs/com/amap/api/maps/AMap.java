// Stand-in for the AMap map (stubs/, see README): the served SDK renders with native GL code that
// cannot run here, so this keeps the map's state plainly and logs, under tag "AMap", one line for
// each thing it would draw or change.
package com.amap.api.maps;

import android.util.Log;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final String TAG = "AMap";

    private CameraPosition camera = new CameraPosition(new LatLng(39.924, 116.398), 10);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileProvider> tileProviders = new ArrayList<>();
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void showMapText(boolean enabled) {
        Log.i(TAG, "map text " + (enabled ? "shown" : "hidden"));
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        Log.i(TAG, "my-location style: " + style);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        Log.i(TAG, "my-location dot " + (enabled ? "on" : "off"));
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** No animation here: the camera lands at once. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    private void changeCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        Log.i(TAG, "camera at " + camera.target + " zoom " + camera.zoom);
        if (cameraChangeListener != null) {
            // Only onCameraChangeFinish is called, at once; AMap also calls onCameraChange while
            // the camera moves.
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        loadTiles();
    }

    /** Asks each tile overlay for the web-mercator tile under the camera target. */
    private void loadTiles() {
        int zoom = (int) camera.zoom;
        int n = 1 << zoom;
        double lat = Math.toRadians(camera.target.latitude);
        int x = (int) Math.floor((camera.target.longitude + 180) / 360 * n);
        int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        for (TileProvider provider : new ArrayList<>(tileProviders)) {
            // Only the single tile under the target is requested, where AMap asks its providers
            // for each tile on screen.
            provider.getTile(x, y, zoom);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        Log.i(TAG, "marker added at " + options.getPosition());
        return marker;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker added, wherever it lies; AMap returns only those within the visible
        // screen.
        return new ArrayList<>(markers);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileProvider provider = options.getTileProvider();
        tileProviders.add(provider);
        Log.i(TAG, "tile overlay added");
        return new TileOverlay(() -> {
            tileProviders.remove(provider);
            Log.i(TAG, "tile overlay removed");
        });
    }
}
