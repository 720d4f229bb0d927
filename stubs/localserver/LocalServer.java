// Stand-in for the servers the app calls, which can't be had: ONE small local HTTP server for the whole
// project, on 127.0.0.1. The app's remote data sources take their base URL from baseUrl(), which points
// at this machine. Endpoints (add yours to start()):
//   GET /stickers/categories            the sticker categories and the metadata of their collections
//   GET /stickers/collections/{id}      one sticker collection, its sticker URLs on this server
//   GET /stickers/images/{id}/{n}.png   a placeholder sticker: one plain shape, its colour from n
//   GET /face_mask/masks_v3/list.txt    the mask store's list: "thumbnail url,zip url" per folder of
//                                       stubs/localserver/masks (a mask in the format the app reads)
//   GET /face_mask/masks_v3/{name}.zip  that folder zipped as {name}/...; {name}/{file} one of its files
//   POST /magic/{random}/{style}/{package}/{token}   the posted image in the style (sketch, comic, noir,
//                                       neon), computed from its pixels, as PNG; the token must be the
//                                       hex SHA-256 of the package name (the SecurityLib stand-in's)
// Start it by hand with: java stubs/localserver/LocalServer.java [port]   (default 8080)
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LocalServer {
    /** System property that holds the base URL; start() sets it to the port it got. */
    public static final String URL_PROPERTY = "localserver.url";
    public static final int DEFAULT_PORT = 8080;

    /** Sticker collections served: id, name, app types, sticker count, shape. */
    private static final Object[][] COLLECTIONS = {
            {101, "Circles", "[\"PHOTO\",\"VIDEO\"]", 6, "circle"},
            {102, "Squares", "[\"PHOTO\"]", 4, "square"},
            {103, "Dots", "[\"PHOTO\"]", 4, "circle"},
    };
    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00};

    private LocalServer() {
    }

    /** The base URL of the project's servers, ending in '/': this machine unless the property says otherwise. */
    public static String baseUrl() {
        return System.getProperty(URL_PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) and points baseUrl() at it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stickers/", LocalServer::stickers);
        server.createContext("/face_mask/masks_v3/", LocalServer::masks);
        server.createContext("/magic/", LocalServer::magic);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("serving on " + baseUrl());
    }

    private static void stickers(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/stickers/";
        if (parts.length == 3 && parts[2].equals("categories")) {
            send(exchange, 200, "application/json", categories().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object[] collection = parts.length >= 4 ? collection(parts[3].replace(".json", "")) : null;
        if (collection != null && parts.length == 4 && parts[2].equals("collections")) {
            send(exchange, 200, "application/json", collectionJson(collection, host).getBytes(StandardCharsets.UTF_8));
        } else if (collection != null && parts.length == 5 && parts[2].equals("images") && parts[4].endsWith(".png")) {
            int n = Integer.parseInt(parts[4].substring(0, parts[4].length() - 4));
            send(exchange, 200, "image/png", png(64, COLOURS[n % COLOURS.length], "circle".equals(collection[4])));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The placeholder masks, one folder each: mask.json, frame PNGs and NAME_icon.png. */
    static File masksFolder() {
        return new File(System.getProperty("localserver.masks", "stubs/localserver/masks"));
    }

    private static void masks(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/face_mask/masks_v3/".length());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/face_mask/masks_v3/";
        File[] folders = masksFolder().listFiles(File::isDirectory);
        Arrays.sort(folders == null ? folders = new File[0] : folders);
        if (name.equals("list.txt")) {
            StringBuilder list = new StringBuilder();
            for (File folder : folders) {
                String mask = folder.getName();
                list.append(host).append(mask).append('/').append(mask).append("_icon.png,").append(host).append(mask).append(".zip\n");
            }
            send(exchange, 200, "text/plain", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (File folder : folders) {
            File[] files = folder.listFiles(File::isFile);
            if (name.equals(folder.getName() + ".zip") && files != null) {
                Arrays.sort(files);
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    zip.putNextEntry(new ZipEntry(folder.getName() + "/"));
                    for (File file : files) {
                        zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
                        zip.write(Files.readAllBytes(file.toPath()));
                    }
                }
                send(exchange, 200, "application/zip", zipped.toByteArray());
                return;
            }
            for (File file : files == null ? new File[0] : files) {
                if (name.equals(folder.getName() + "/" + file.getName())) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String categories() {
        return "[{\"categoryId\":\"shapes\",\"categoryName\":\"Shapes\",\"isNew\":true,\"collections\":["
                + "{\"collectionId\":1},{\"collectionId\":101},{\"collectionId\":102,\"exclusiveCountryCodes\":[\"TR\"]}]},"
                + "{\"categoryId\":\"more\",\"categoryName\":\"More\",\"isNew\":true,\"collections\":["
                + "{\"collectionId\":103}]}]";
    }

    private static Object[] collection(String id) {
        for (Object[] collection : COLLECTIONS) {
            if (String.valueOf(collection[0]).equals(id)) {
                return collection;
            }
        }
        return null;
    }

    private static String collectionJson(Object[] collection, String host) {
        StringBuilder stickers = new StringBuilder();
        for (int n = 0; n < (int) collection[3]; n++) {
            stickers.append(n == 0 ? "" : ",").append("{\"stickerId\":").append(n)
                    .append(",\"stickerUrl\":\"").append(host).append("images/").append(collection[0]).append('/').append(n).append(".png\"}");
        }
        return "{\"collectionId\":" + collection[0] + ",\"collectionName\":\"" + collection[1]
                + "\",\"availableAppTypes\":" + collection[2] + ",\"stickers\":[" + stickers + "]}";
    }

    private static void magic(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!"POST".equals(exchange.getRequestMethod()) || parts.length != 6) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!parts[5].equals(sha256(parts[4]))) {
            send(exchange, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = ImageIO.read(exchange.getRequestBody());
        BufferedImage styled = image == null ? null : style(parts[3], image);
        if (styled == null) {
            send(exchange, 400, "text/plain", "no image or no such style".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(styled, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The style from the pixels: the grey level and the Sobel edge strength of each pixel. */
    static BufferedImage style(String style, BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] rgb = image.getRGB(0, 0, w, h, null, 0, w);
        int[] grey = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            grey[i] = ((rgb[i] >> 16 & 255) * 299 + (rgb[i] >> 8 & 255) * 587 + (rgb[i] & 255) * 114) / 1000;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int edge = edge(grey, w, h, x, y);
                int r = rgb[i] >> 16 & 255, g = rgb[i] >> 8 & 255, b = rgb[i] & 255;
                switch (style) {
                    case "sketch": {
                        int v = 255 - Math.min(255, edge * 2);
                        out[i] = v << 16 | v << 8 | v;
                        break;
                    }
                    case "comic": {
                        int line = edge > 96 ? 0 : 1;
                        out[i] = (r / 64 * 85 * line) << 16 | (g / 64 * 85 * line) << 8 | b / 64 * 85 * line;
                        break;
                    }
                    case "noir": {
                        int v = Math.max(0, Math.min(255, (grey[i] - 128) * 9 / 5 + 128));
                        out[i] = v << 16 | v << 8 | v;
                        break;
                    }
                    case "neon": {
                        int e = Math.min(255, edge * 2);
                        out[i] = (r * e / 255) << 16 | (g * e / 255) << 8 | b * e / 255;
                        break;
                    }
                    default:
                        return null;
                }
            }
        }
        BufferedImage styled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        styled.setRGB(0, 0, w, h, out, 0, w);
        return styled;
    }

    private static int edge(int[] grey, int w, int h, int x, int y) {
        int[] p = new int[9];
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int xx = Math.max(0, Math.min(w - 1, x + dx)), yy = Math.max(0, Math.min(h - 1, y + dy));
                p[(dy + 1) * 3 + dx + 1] = grey[yy * w + xx];
            }
        }
        int gx = p[2] + 2 * p[5] + p[8] - p[0] - 2 * p[3] - p[6];
        int gy = p[6] + 2 * p[7] + p[8] - p[0] - 2 * p[1] - p[2];
        return Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A size x size RGBA PNG: a circle or a square of one colour on a transparent ground. */
    static byte[] png(int size, int rgb, boolean circle) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            float c = (size - 1) / 2f, r = size / 2f;
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    boolean inside = !circle || (x - c) * (x - c) + (y - c) * (y - c) <= r * r;
                    deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) (inside ? 255 : 0)});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
