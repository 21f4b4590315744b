// Stand-in for AMap's TileProvider (stubs/, see README): supplies the tile for a cell, or null.
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
