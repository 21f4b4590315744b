// Stand-in for AMap's UrlTileProvider (stubs/, see README): opens and reads the URL that
// getTileUrl gives, and logs the tile as loaded or failed.
package com.amap.api.maps.model;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            Log.i("AMap", "no tile at " + x + "/" + y + "/" + zoom);
            return null;
        }
        try (InputStream in = url.openStream()) {
            byte[] data = in.readAllBytes();
            Log.i("AMap", "tile loaded " + url + " (" + data.length + " bytes)");
            return new Tile(width, height, data);
        } catch (IOException e) {
            Log.i("AMap", "tile failed " + url + ": " + e);
            return null;
        }
    }
}
