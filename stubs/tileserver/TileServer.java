// Stand-in for Google's tile server (stubs/, see README), which cannot be reached here: a plain
// HTTP server on this machine that answers each tile request (x=, y=, z= in the path) with a PNG
// tile of one solid colour, made from x, y and z. The host points the JVM's http.proxyHost and
// http.proxyPort at it, so the tile URLs that the code names reach it unchanged.
package tileserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TileServer {
    private static final Pattern XYZ = Pattern.compile("[&/]x=(\\d+).*&y=(\\d+)&z=(\\d+)");

    /** Starts the server on a free port of this machine and routes plain HTTP through it. */
    public static HttpServer startAsHttpProxy() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Matcher m = XYZ.matcher(exchange.getRequestURI().toString());
            if (!m.find()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] png = tile(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static byte[] tile(int x, int y, int z) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (x * 37 % 192) << 16 | (y * 53 % 192) << 8 | (z * 71 % 192);
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) {
                image.setRGB(i, j, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
