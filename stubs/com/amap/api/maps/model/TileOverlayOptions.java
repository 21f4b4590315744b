// Stand-in for AMap's TileOverlayOptions (stubs/, see README). Caching and z-order belong to the
// renderer, which is not here: those settings are taken and not kept.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }
}
