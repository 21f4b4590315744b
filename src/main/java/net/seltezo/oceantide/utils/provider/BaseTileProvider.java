/*
 * Common base for the tile providers, holding the Context they need to locate the app data
 * directory.
 */
package net.seltezo.oceantide.utils.provider;

import android.content.Context;

import com.amap.api.maps.model.TileProvider;

abstract class BaseTileProvider implements TileProvider {
    protected Context ctx;
    private BaseTileProvider(){

    }
    public BaseTileProvider(Context ctx) {
        this.ctx = ctx;
    }
}
