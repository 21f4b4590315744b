/*
 * Shared helper for the on-disk tile cache: one static instance, whose Context is replaced on
 * every getInstance call, answers whether a tile file exists.
 */
package net.seltezo.oceantide.utils;

import android.content.Context;

import io.flutter.util.PathUtils;

import java.io.File;

public class ImageCacheUtil {
    public static final String CACHE_FILE = "/amap_tile/cache";
    private static ImageCacheUtil mImageCacheUtil = new ImageCacheUtil();
    private Context ctx;
    private ImageCacheUtil() {
    }

    public static ImageCacheUtil getInstance(Context ctx){
        mImageCacheUtil.ctx = ctx;
        return mImageCacheUtil;
    }

    /**
     * 判断图片是否存在本地缓存
     */
    public boolean isBitmapExit( String imageUrl) {
        return isLocalHasBmp(imageUrl);
    }

    private boolean isLocalHasBmp(String imageUrl) {
        isCacheFileIsExit();
        File mFile = new File(imageUrl);
        return mFile.exists();
    }

    /**
     * Builds the cache root from the app data directory, creating it with mkdirs when absent;
     * isLocalHasBmp calls it only for that side effect and ignores the path.
     */
    private String isCacheFileIsExit() {
        String pathName = PathUtils.getDataDirectory(ctx) + CACHE_FILE;
        File mFile = new File(pathName);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        return pathName;
    }
}
