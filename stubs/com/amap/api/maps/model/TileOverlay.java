// Stand-in for AMap's TileOverlay (stubs/, see README): a tile layer on the map until removed.
package com.amap.api.maps.model;

public final class TileOverlay {
    private final Runnable onRemove;

    public TileOverlay(Runnable onRemove) {
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
