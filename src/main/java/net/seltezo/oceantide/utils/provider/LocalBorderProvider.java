/*
 * Serves 256-pixel tiles for the "ibo_w" border layer, cached under the app data directory first
 * and fetched from a remote server otherwise. getTile tries readTileImage, which checks the file
 * through ImageCacheUtil; on a miss getTileUrl downloads the tile, passes the bitmap to
 * FileUtil.saveFile and returns the URL, which getTile then opens again for the tile bytes.
 * Nothing is served while ConvertUtil.tiandiApiKey is null or empty.
 */
package net.seltezo.oceantide.utils.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.amap.api.maps.model.Tile;
import com.amap.flutter.map.utils.ConvertUtil;

import io.flutter.util.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import net.seltezo.oceantide.utils.FileUtil;
import net.seltezo.oceantide.utils.ImageCacheUtil;

public class LocalBorderProvider extends BaseTileProvider {
    /**
     * Placeholders fill, in order, the server number, x, y and zoom; the key is appended after the
     * trailing tk= before formatting.
     */
    private final static String imageUrl = "http://t%d.tianditu.gov.cn/DataServer?T=ibo_w&x=%d&y=%d&l=%d&tk=";
    public static final int BUFFER_SIZE = 0x4000;
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;

    public LocalBorderProvider(Context context) {
        super(context);
    }

    private String getAlbumPath() {
        return PathUtils.getDataDirectory(ctx)+ ImageCacheUtil.CACHE_FILE+"/ibo_w/";
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        Tile returnTile;
        // Without a key this returns null rather than NO_TILE, before the cache is even consulted.
        if (ConvertUtil.tiandiApiKey == null || "".equals(ConvertUtil.tiandiApiKey)) {
            return null;
        }
        byte[] imageData = null;
        try {
            imageData = readTileImage(x, y, zoom);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageData != null) {
            returnTile = new Tile(TILE_WIDTH, TILE_HEIGHT, imageData);
        } else {
            returnTile = null;
        }
        if (returnTile != null) {
            return returnTile;
        }

        URL url = getTileUrl(x, y, zoom);
        // getTileUrl returns null when an exception escapes outside its inner download block, and
        // that is reported as NO_TILE.
        if (url == null) {
            return NO_TILE;
        }
        ByteArrayOutputStream buffer;
        // Fetches the same URL a second time to get the bytes for the tile; any IOException,
        // including a failed connection, yields NO_TILE.
        try (InputStream in = url.openStream()) {
            buffer = new ByteArrayOutputStream();
            writeStream(in, buffer);
            returnTile = Tile.obtain(TILE_WIDTH, TILE_HEIGHT, buffer.toByteArray());
        } catch (IOException e) {
            returnTile = NO_TILE;
            e.printStackTrace();
        }

        return returnTile;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and returns the byte count,
     * which getTile does not use.
     */
    private static long writeStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];

        long total;
        int n;
        for(total = 0L; (n = in.read(buffer)) != -1; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    private URL getTileUrl(int x, int y, int zoom) {
        try {
            // Zoom folder is one above the requested zoom, two digits wide: zoom 5 gives "L06/",
            // zoom 9 gives "L10/".
            String subName =String.format("L%02d/", zoom + 1);
            String fileName = FileUtil.TileXYToQuadKey(x,y,zoom);
            SecureRandom random = new SecureRandom();
            // nextInt(7) yields 0 to 6, so the server number runs from 1 to 7.
            int serverIndex = random.nextInt(7) + 1;
            String newUrl =String.format(imageUrl + ConvertUtil.tiandiApiKey,serverIndex, x, y, zoom);
            InputStream inputStream = null;
            // A failed download or save is only logged; the URL is still returned so getTile can
            // request it itself.
            try {
                inputStream = FileUtil.getImageStream(newUrl);
                Bitmap bitmap = FileUtil.getImageBitmap(inputStream);
                FileUtil.saveFile(bitmap, getAlbumPath()+fileName,subName);
            } catch (IOException e) {

                e.printStackTrace();
                Log.e("AMapView", "tile: " + e.getMessage());

            }finally {
                if (inputStream != null ){
                    inputStream.close();
                }
            }
            return new URL(newUrl);
        } catch (Exception e) {
            Log.e("LocalTileProvider","error: "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads album folder plus zoom folder plus file name, e.g. zoom 5 reads from
     * .../ibo_w/L06/<name>; a miss, an I/O error or running out of memory returns null, which
     * sends getTile to the network.
     */
    private byte[] readTileImage(int x, int y, int z) throws MalformedURLException {
        String subName =String.format("L%02d/", z + 1);
        String fileName = FileUtil.TileXYToQuadKey(x,y,z);
        FileInputStream inputStream = null;
        String tileImageName = getAlbumPath() + subName + fileName;
        URL tileImageUrl = new URL("file://" + tileImageName);
        File file = new File(tileImageUrl.getPath());
        boolean isExit = ImageCacheUtil.getInstance(ctx).isBitmapExit(tileImageName);
        if (isExit){
            ByteArrayOutputStream buffOut = null;
            try {
                buffOut = new ByteArrayOutputStream();
                byte[] buff = new byte[BUFFER_SIZE];
                int rc = 0;
                inputStream = new FileInputStream(file);
                while ((rc = inputStream.read(buff, 0, BUFFER_SIZE)) != -1) {
                    buffOut.write(buff, 0, rc);
                }
                buffOut.flush();
                return buffOut.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError error){
                error.printStackTrace();
                return null;
            }finally {
                // Each close is wrapped separately so a failure on one, including a stream that
                // was never opened, does not skip the other.
                try {
                    inputStream.close();
                } catch (Exception e) {

                }
                try {
                    buffOut.close();
                } catch (Exception e) {

                }
            }
        }else {
            return null;
        }
    }

    @Override
    public int getTileHeight() {
        return TILE_HEIGHT;
    }

    @Override
    public int getTileWidth() {
        return TILE_WIDTH;
    }
}
