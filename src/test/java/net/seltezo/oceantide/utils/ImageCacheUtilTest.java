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
        assertFalse(ImageCacheUtil.getInstance(ctx).isBitmapExit("img_w/L07/0213"));
        File tile = new File(PathUtils.getDataDirectory(ctx) + ImageCacheUtil.CACHE_FILE, "img_w/L07/0213");
        assertTrue(tile.getParentFile().mkdirs() && tile.createNewFile());
        assertTrue(ImageCacheUtil.getInstance(ctx).isBitmapExit("img_w/L07/0213"));
    }
}
