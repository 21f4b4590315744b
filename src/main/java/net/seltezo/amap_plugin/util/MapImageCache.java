package net.seltezo.amap_plugin.util;

import java.io.File;

/**
 * Process-wide singleton that answers whether a map tile is already cached at a given path.
 */
public class MapImageCache {
    private static final MapImageCache mMapImageCache = new MapImageCache();

    private MapImageCache() {
    }

    public static MapImageCache getInstance() {
        return mMapImageCache;
    }

    /**
     * 判断瓦片图是否存在本地缓存
     */
    public boolean isBitmapExit(String path) {
        return new File(path).exists();
    }
}
