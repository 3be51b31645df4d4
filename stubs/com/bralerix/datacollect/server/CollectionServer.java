// Stand-in for the data collection server: serves the config JSON from a data file
// (GET /config) and stores what it is sent (POST /upload?type=..., in memory and, if given, as
// files in a folder). JDK HttpServer on 127.0.0.1, port chosen at start (0 = free port).
// Run: java -cp <classes> com.bralerix.datacollect.server.CollectionServer [port] [config.json] [storeDir]
package com.bralerix.datacollect.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectionServer {

    /** Every upload received, as "TYPE\tBODY". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final File mConfig;
    private final File mStore;
    private HttpServer mServer;

    public CollectionServer(File config, File storeDir) {
        mConfig = config;
        mStore = storeDir;
    }

    public CollectionServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/config", ex -> reply(ex, mConfig.isFile() ? 200 : 404,
                mConfig.isFile() ? Files.readAllBytes(mConfig.toPath()) : new byte[0]));
        mServer.createContext("/upload", ex -> {
            String q = ex.getRequestURI().getQuery(), type = "unknown";
            for (String p : q == null ? new String[0] : q.split("&")) if (p.startsWith("type=")) type = p.substring(5);
            byte[] body = read(ex.getRequestBody());
            received.add(type + "\t" + new String(body, "UTF-8"));
            if (mStore != null && (mStore.isDirectory() || mStore.mkdirs())) {
                try (OutputStream out = new FileOutputStream(new File(mStore, type + ".log"), true)) {
                    out.write(body);
                    out.write('\n');
                }
            }
            reply(ex, 200, "ok".getBytes("UTF-8"));
        });
        mServer.start();
        return this;
    }

    /** e.g. http://127.0.0.1:PORT, the value for ConfigConstants.setServerUrl / -Dkoala.server.url. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Uploads received of one type. */
    public List<String> of(String type) {
        List<String> out = new ArrayList<>();
        synchronized (received) {
            for (String r : received) if (r.startsWith(type + "\t")) out.add(r.substring(type.length() + 1));
        }
        return out;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File config = new File(args.length > 1 ? args[1] : "stubs/collection-config.json");
        CollectionServer s = new CollectionServer(config, new File(args.length > 2 ? args[2] : "target/collection-uploads"))
                .start(port);
        System.out.println("Collection server at " + s.url() + " (config " + config + ")");
    }
}
