/*
 * Checks ImageCacheUtil's isBitmapExit against a tile path under Flutter's data directory plus
 * CACHE_FILE: false before the file exists, true once its folders and file are made.
 */
package net.seltezo.oceantide.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.flutter.util.PathUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheUtilTest {
    @Test
    public void isBitmapExitTellsWhetherTheTileIsCached() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the tile providers ask with the tile's whole path under the cache folder
        File tile = new File(PathUtils.getDataDirectory(ctx) + ImageCacheUtil.CACHE_FILE, "img_w/L07/0213");
        assertFalse(ImageCacheUtil.getInstance(ctx).isBitmapExit(tile.getPath()));
        // Both calls must return true, so neither the tile nor its folders may exist when the test
        // starts.
        assertTrue(tile.getParentFile().mkdirs() && tile.createNewFile());
        assertTrue(ImageCacheUtil.getInstance(ctx).isBitmapExit(tile.getPath()));
    }
}
