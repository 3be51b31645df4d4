/*
 * Stand-in for the content server (theme lists, lock-page app list, HiLocker images): a small
 * HTTP server on 127.0.0.1, port chosen at start, answering RequestManager's APIs from the data
 * file stubs/content-server.json ("${host}" there becomes this server's url). API requests must
 * carry the sign that RequestUtils makes from the user agent's fields, else 401; an unknown key is
 * 404; images are solid-colour PNGs drawn per name. failWith(status) makes later replies fail.
 * Run: java -cp <classes> com.bralerix.stub.ContentServer [data.json]   (prints its url)
 */
package com.bralerix.stub;

import com.common.util.MD5;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ContentServer {
    private static final Pattern AGENT = Pattern.compile("^[^/ ]+/(\\S+) \\(([^/]*)/([^)]*)\\)");
    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, AtomicInteger> mHits = new ConcurrentHashMap<>();
    private volatile int mFailStatus;

    public ContentServer(String dataFile) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on the data file named by system property content.server.data, else stubs/content-server.json. */
    public static ContentServer start() throws IOException {
        return new ContentServer(System.getProperty("content.server.data", "stubs/content-server.json"));
    }

    public static void main(String[] args) throws IOException {
        System.out.println((args.length > 0 ? new ContentServer(args[0]) : start()).url());
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Later replies get this HTTP status (0: normal replies again). */
    public void failWith(int status) {
        mFailStatus = status;
    }

    /** How many requests reached path. */
    public int hits(String path) {
        AtomicInteger n = mHits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String key = query != null && query.startsWith("key=") ? query.substring(4) : null;
        mHits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        if (mFailStatus != 0) {
            reply(ex, mFailStatus, "text/plain", ("status " + mFailStatus).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            reply(ex, 200, "image/png", png(path));
        } else if (!signOk(ex)) {
            reply(ex, 401, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
        } else {
            JsonElement body = null;
            if (path.equals("/theme/category/new")) {
                body = envelope(mData.get("theme"));
            } else if (path.equals("/theme/category") && key != null && mData.getAsJsonObject("categories").has(key)) {
                body = envelope(mData.getAsJsonObject("categories").get(key));
            } else if (path.equals("/locker/recommend") && key != null && mData.getAsJsonObject("locker_apps").has(key)) {
                JsonObject list = new JsonObject();
                list.add("recommendList", mData.getAsJsonObject("locker_apps").get(key));
                body = envelope(list);
            } else if (path.equals("/hilocker/images")) {
                JsonObject o = new JsonObject();
                o.addProperty("base_url", "${host}images/");
                o.add("images", mData.get("hilocker"));
                body = o;
            }
            if (body == null) {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "application/json",
                        body.toString().replace("${host}", url()).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The sign RequestUtils.getSign makes, recomputed from the user agent's version, uid and key. */
    private static boolean signOk(HttpExchange ex) {
        String agent = ex.getRequestHeaders().getFirst("User-Agent");
        Matcher m = AGENT.matcher(agent == null ? "" : agent);
        return m.find() && MD5.getMD5("app_key" + m.group(3) + "app_version" + m.group(1) + "duid" + m.group(2))
                .equals(ex.getRequestHeaders().getFirst("Sign"));
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.add("data", data);
        return o;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
