// Stand-in for the SDK's own servers: slot configuration (001/003 GET /fresh.s, 002 GET /dsp/getDispatcherConfig),
// own ads (001/003 POST /sdk, 002 GET /getAd), reward videos (GET /api.m), statistics (GET /tj/sdk), crash reports
// (POST /sdk/err), device info (POST /sdk/info/), the creatives, and every tracking URL. It answers from JSON files
// in a data folder (see the README, "Stand-ins") on 127.0.0.1, port 80 (http) and 443 (https), and records each
// request it receives.
package com.seldeno.sdk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AdServer {
    /** 001/003 configuration answer for an unknown key: status is not 200, so the code keeps no configuration. */
    static final String NO_CONFIG = "{\"status\":404,\"msg\":\"no such key\"}";
    /** 002 configuration answer for an unknown adid: code is not 0. */
    static final String NO_DISPATCH_CONFIG = "{\"code\":404,\"msg\":\"no such adid\"}";
    /** 001/003 own-ad and reward-video answer for an unknown ad id: returncode is not "200". */
    static final String NO_AD = "{\"returncode\":\"204\",\"msg\":\"no ad\",\"ads\":[]}";
    /** 002 own-ad answer for an unknown adid: returncode is not 0. */
    static final String NO_AD_002 = "{\"returncode\":204,\"message\":\"no ad\",\"ads\":[]}";
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final Pattern ADS_ID = Pattern.compile("\"ads_id\"\\s*:\\s*\"?([^\",}\\s]+)");
    private static final Pattern SAFE_ID = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9_.-]*");

    /**
     * The running server lives in the system properties, not in a static field, so that every class loader in the
     * JVM (Robolectric makes one per sandbox) finds the same one: {HttpServer, HttpsServer or null, request lines,
     * request bodies, AtomicReference of the data folder}.
     */
    private static final String RUNNING = "com.seldeno.sdk.stub.server.AdServer.running";

    private final Object[] shared;
    private final List<String> lines;
    private final List<String> bodies;
    private final AtomicReference<File> dataDir;

    @SuppressWarnings("unchecked")
    private AdServer(Object[] shared) {
        this.shared = shared;
        this.lines = (List<String>) shared[2];
        this.bodies = (List<String>) shared[3];
        this.dataDir = (AtomicReference<File>) shared[4];
    }

    /** Starts the server with -Dadserver.data (default stubs/adserver/data), or returns the one running. */
    public static AdServer ensureStarted() {
        synchronized (System.getProperties()) {
            Object[] shared = (Object[]) System.getProperties().get(RUNNING);
            return shared != null ? new AdServer(shared)
                    : start(new File(System.getProperty("adserver.data", "stubs/adserver/data")));
        }
    }

    /**
     * Starts the server on 127.0.0.1:80 and, when a key store is found, 127.0.0.1:443. If it already runs in this
     * JVM, it only switches to dataDir and returns the running server. The key store is -Dadserver.keystore, else
     * -Djavax.net.ssl.trustStore; its password -Dadserver.keystore.password, else -Djavax.net.ssl.trustStorePassword.
     */
    public static AdServer start(File dataDir) {
        synchronized (System.getProperties()) {
            Object[] shared = (Object[]) System.getProperties().get(RUNNING);
            if (shared == null) {
                shared = new Object[]{null, null, new ArrayList<String>(), new ArrayList<String>(), new AtomicReference<File>()};
                launch(shared, new AdServer(shared));
                System.getProperties().put(RUNNING, shared);
            }
            AdServer server = new AdServer(shared);
            server.dataDir.set(dataDir);
            System.out.println("[adserver] serving " + dataDir.getAbsolutePath());
            return server;
        }
    }

    private static void launch(Object[] shared, AdServer server) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            shared[0] = http;
            http.createContext("/", ex -> server.handle(ex, "http"));
            http.setExecutor(Executors.newCachedThreadPool(AdServer::daemon));
            http.start();
            String ks = System.getProperty("adserver.keystore", System.getProperty("javax.net.ssl.trustStore"));
            if (ks != null && new File(ks).isFile()) {
                String pw = System.getProperty("adserver.keystore.password",
                        System.getProperty("javax.net.ssl.trustStorePassword", "adserver"));
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                shared[1] = https;
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(ks), pw.toCharArray())));
                https.createContext("/", ex -> server.handle(ex, "https"));
                https.setExecutor(Executors.newCachedThreadPool(AdServer::daemon));
                https.start();
            } else {
                System.out.println("[adserver] no key store (-Djavax.net.ssl.trustStore): https is off");
            }
        } catch (Exception e) {
            server.stopServers();
            throw new IllegalStateException("ad server stand-in could not start on 127.0.0.1:80/443", e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "adserver");
        t.setDaemon(true);
        return t;
    }

    private static SSLContext sslContext(File keyStore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Stops the server; the next start or ensureStarted starts a new one. */
    public void stop() {
        synchronized (System.getProperties()) {
            stopServers();
            System.getProperties().remove(RUNNING, shared);
        }
    }

    private void stopServers() {
        if (shared[0] != null) ((HttpServer) shared[0]).stop(0);
        if (shared[1] != null) ((HttpServer) shared[1]).stop(0);
    }

    public File dataDir() {
        return dataDir.get();
    }

    /** One line per request received, oldest first: "METHOD scheme://host/path?query". */
    public List<String> requests() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void clearRequests() {
        synchronized (lines) {
            lines.clear();
            bodies.clear();
        }
    }

    /** The body of the latest request whose line contains part (e.g. "/sdk/err"), or null. */
    public String lastBody(String part) {
        synchronized (lines) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).contains(part)) return bodies.get(i);
            }
            return null;
        }
    }

    /** Waits up to millis for a request whose line contains part; true if one came. */
    public boolean waitFor(String part, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (lines) {
            while (true) {
                for (String line : lines) {
                    if (line.contains(part)) return true;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                lines.wait(left);
            }
        }
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String line = method + " " + scheme + "://" + host + path + (query == null ? "" : "?" + query);
            synchronized (lines) {
                lines.add(line);
                bodies.add(body);
                lines.notifyAll();
            }
            System.out.println("[adserver] " + line);

            Map<String, String> params = params(query);
            if (path.equals("/fresh.s")) {
                json(ex, read("config", params.get("key"), NO_CONFIG));
            } else if (path.equals("/dsp/getDispatcherConfig")) {
                json(ex, read("config", params.get("adid"), NO_DISPATCH_CONFIG));
            } else if (path.equals("/sdk")) {
                Matcher m = ADS_ID.matcher(decode(body));
                json(ex, read("ads", m.find() ? m.group(1) : null, NO_AD));
            } else if (path.equals("/getAd")) {
                json(ex, read("ads", params.get("adid"), NO_AD_002));
            } else if (path.equals("/api.m")) {
                json(ex, read("ads", params.get("adid"), NO_AD));
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                File file = new File(dataDir.get(), "files/" + name);
                if (SAFE_ID.matcher(name).matches() && file.isFile()) {
                    send(ex, 200, type(name), Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.equals("/tj/sdk") || path.equals("/sdk/err") || path.startsWith("/sdk/info")) {
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "image/gif", GIF); // a tracking URL
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** The text of dataDir/folder/id.json, or fallback when id is missing, odd, or has no file. */
    private String read(String folder, String id, String fallback) throws IOException {
        if (id == null || !SAFE_ID.matcher(id).matches()) return fallback;
        File file = new File(dataDir.get(), folder + "/" + id + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : fallback;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.putIfAbsent(decode(pair.substring(0, eq)).trim(), decode(pair.substring(eq + 1)).trim());
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the server alone: java ... com.seldeno.sdk.stub.server.AdServer [dataDir]. */
    public static void main(String[] args) {
        start(new File(args.length > 0 ? args[0] : "stubs/adserver/data"));
    }
}
