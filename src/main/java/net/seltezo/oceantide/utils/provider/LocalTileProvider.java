/*
 * Serves 256×256 satellite map tiles, reading them first from a local cache directory under the
 * app data folder and otherwise fetching them from numbered tile servers. getTile calls
 * readTileImage for the cached bytes. On a miss, getTileUrl downloads the image, stores it on disk
 * and returns the remote URL, which getTile then opens again to produce the returned tile.
 */
package net.seltezo.oceantide.utils.provider;

import android.content.Context;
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

/**
 * 本地瓦片图
 */
public class LocalTileProvider extends BaseTileProvider  {

    /**
     * 天地图影像瓦片地址：t1-t7 为服务器序号，x、y 为瓦片坐标，l 为缩放级别，tk 为密钥
     */
    private static final String imageUrl = "https://t%d.tianditu.gov.cn/DataServer?T=img_w&x=%d&y=%d&l=%d&tk=";
    private static final int TILE_WIDTH = 256;
    private static final int TILE_HEIGHT = 256;
    /**
     * Chunk size for reading cached tile files in readTileImage. writeStream uses its own
     * 4096-byte buffer instead.
     */
    public static final int BUFFER_SIZE = 16 * 1024;


    /**
     * Root of the tile cache. Each zoom level lives in a subfolder named by getTileUrl and
     * readTileImage.
     */
    private String getAlbumPath() {
        return PathUtils.getDataDirectory(ctx) + ImageCacheUtil.CACHE_FILE + "/img_w/";
    }

    public LocalTileProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public Tile getTile(int x, int y, int z) {

        // With no API key set, null is returned before any cache lookup or network access.
        if (ConvertUtil.tiandiApiKey == null || "".equals(ConvertUtil.tiandiApiKey)) {
            return null ;
        }

        Tile tile = null;
        try {
            byte[] bytes = readTileImage(x, y, z);
            if (bytes != null) {
                tile = new Tile(TILE_WIDTH, TILE_HEIGHT, bytes);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (tile != null) {
            return tile;
        }

        URL url = getTileUrl(x, y, z);
        if (url == null) {
            return NO_TILE;
        }
        ByteArrayOutputStream buffer;

        try (InputStream in = url.openStream()) {
            buffer = new ByteArrayOutputStream();
            // Copies until end of stream. The byte count it returns is not used here.
            writeStream(in, buffer);
            return Tile.obtain(TILE_WIDTH, TILE_HEIGHT, buffer.toByteArray()) ;
        } catch (IOException e) {
            e.printStackTrace();
            return NO_TILE;
        }
    }
    /**
     * Copies src to dst in 4096-byte reads until read returns -1 and returns the number of bytes
     * copied. Neither stream is closed.
     */
    private static long writeStream(InputStream src, OutputStream dst) throws IOException {
        byte[] buf = new byte[4096];
        long total = 0;

        while(true) {
            int r = src.read(buf);
            if (r == -1) {
                return total;
            }

            dst.write(buf, 0, r);
            total += r;
        }
    }

    private URL getTileUrl(int x, int y, int z) {
        try {
            // Zoom levels are stored one-based with two digits, so z = 5 gives the folder "L06/".
            final String path = String.format("L%02d/", z + 1);
            final String name = FileUtil.TileXYToQuadKey(x, y, z);
            // Picks a server number from 1 to 7 at random for each tile request.
            int subdomainCode = 1 + new SecureRandom().nextInt(7);
            String url = String.format(imageUrl + ConvertUtil.tiandiApiKey, subdomainCode,
                    x, y, z);
            InputStream inputStream = null;
            try {
                inputStream = FileUtil.getImageStream(url);
                // Failures in this download or save are logged but do not stop the method, so the
                // URL is still returned for getTile to fetch directly.
                FileUtil.saveFile(FileUtil.getImageBitmap(inputStream), getAlbumPath() + name, path);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("AMapView", "tile: " + e.getMessage());
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }

            return new URL(url);
        } catch (Exception e) {
            Log.e("LocalTileProvider", "error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private byte[] readTileImage(int x, int y, int z) throws MalformedURLException {
        final String path = String.format("L%02d/", z + 1);
        final String name = FileUtil.TileXYToQuadKey(x, y, z);

        // The file name is the quadkey of the tile placed inside its zoom folder, for example
        // "L06/" followed by the quadkey.
        String filePathURL = getAlbumPath() + path + name;
        // Passing the path through a file URL and back through getPath gives the plain file-system
        // path for FileInputStream.
        File file = new File(new URL("file://" + filePathURL).getPath());

        /**
         * 如果存在
         */
        if (ImageCacheUtil.getInstance(ctx).isBitmapExit(filePathURL)){
            ByteArrayOutputStream bos = null;
            FileInputStream fis = null;

            try {
                bos = new ByteArrayOutputStream();
                fis = new FileInputStream(file);

                byte[] b = new byte[BUFFER_SIZE];
                int n;

                // Reads the whole file in BUFFER_SIZE chunks. An empty file gives an empty array,
                // not null.
                while ((n = fis.read(b, 0, BUFFER_SIZE)) != -1) {
                    bos.write(b, 0, n);
                }

                bos.flush();
                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                    }
                }

            }

        }
        return null;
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
