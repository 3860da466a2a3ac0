package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The stand-in for the app's back end, on 127.0.0.1:80 and :443 (stubs/hosts points every host here).
 * A path is answered by the Script named after it (see route; the host is ignored), or is an
 * uploaded file, or a placeholder image when the seed data names that image.
 * State lives in memory, loaded from stubs/server/data/*.json (each a table: a JSON array of objects).
 */
public final class StubServer {
    public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Pattern IMAGE = Pattern.compile("[^\"/\\s]+\\.(?:jpe?g|png|gif)", Pattern.CASE_INSENSITIVE);

    private static final char[] PASS = "stubserver".toCharArray();
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
    private static HttpServer server;
    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
    private static final Map<String, Script> scripts = new HashMap<String, Script>();
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static final Set<String> images = new HashSet<String>();
    private static byte[] placeholder;
    private static int inFlight;
    private static long lastActivity;

    private StubServer() {
    }

    /** Starts the server once per JVM (call it through the system class loader from Robolectric tests). */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) return;
        reset();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xC0C0C0);
        ImageIO.write(img, "png", png);
        placeholder = png.toByteArray();

        // https:// URLs (www.service.example, www.vitalledger.example) reach port 443; the stub's
        // own certificate (stub.p12) is made the JVM's trusted default.
        SSLContext tls;
        try {
            KeyStore ks = KeyStore.getInstance(new File(System.getProperty("stubserver.keystore", "stubs/server/stub.p12")), PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(LOCAL, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress(LOCAL, 80), 50);
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        server = http;
    }

    /** Loads the tables from the seed files again, dropping what requests have stored. */
    public static synchronized void reset() throws IOException {
        tables.clear();
        File[] seeds = new File(System.getProperty("stubserver.data", "stubs/server/data")).listFiles();
        for (File f : seeds == null ? new File[0] : seeds) {
            if (!f.getName().endsWith(".json")) continue;
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Object row : GSON.fromJson(text, List.class)) rows.add((Map<String, Object>) row);
            tables.put(f.getName().substring(0, f.getName().length() - 5), rows);
            for (Matcher m = IMAGE.matcher(text); m.find(); ) images.add(m.group());
        }
    }

    /** True when no request is being served and none arrived for quietMillis. */
    public static synchronized boolean isQuiet(long quietMillis) {
        return inFlight == 0 && System.currentTimeMillis() - lastActivity >= quietMillis;
    }

    static synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<Map<String, Object>>());
        return rows;
    }

    /** Stores an uploaded file; it is then served under any path ending in its name. */
    public static synchronized void storeUpload(String name, byte[] content) {
        uploads.put(name, content);
    }

    private static void serve(HttpExchange ex) throws IOException {
        synchronized (StubServer.class) {
            inFlight++;
            lastActivity = System.currentTimeMillis();
        }
        try {
            respond(ex);
        } finally {
            synchronized (StubServer.class) {
                inFlight--;
                lastActivity = System.currentTimeMillis();
            }
        }
    }

    private static void respond(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            Req r = new Req(ex);
            synchronized (StubServer.class) {
                reply = route(r.path);
                if (reply instanceof Script) reply = ((Script) reply).handle(r);
            }
            if (reply == null) {
                code = 404;
                reply = "not found: " + r.path;
            }
        } catch (Exception e) {
            code = 500;
            reply = "error: " + e;
        }
        byte[] out;
        String type;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
        } else {
            out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            type = reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * do_user_friends.php (any directory) -> scripts.DoUserFriends; another path -> an uploaded file
     * or a placeholder image ending it, else the Script named after its longest leading part
     * (/suggest/news_tag -> scripts.SuggestNewsTag, /data_users/u.csv -> scripts.DataUsers); or null.
     */
    private static Object route(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".php")) return script(name.substring(0, name.length() - 4));
        byte[] file = file(name);
        for (String p = path; file == null && p.length() > 1; p = p.substring(0, p.lastIndexOf('/'))) {
            Script s = script(p);
            if (s != null) return s;
        }
        return file;
    }

    private static Script script(String words) throws Exception {
        StringBuilder cls = new StringBuilder("stubserver.scripts.");
        for (String w : words.split("[^A-Za-z0-9]+"))
            if (!w.isEmpty()) cls.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        Script s = scripts.get(cls.toString());
        if (s == null) {
            try {
                s = (Script) Class.forName(cls.toString()).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            }
            scripts.put(cls.toString(), s);
        }
        return s;
    }

    private static byte[] file(String name) {
        for (Map.Entry<String, byte[]> u : uploads.entrySet()) if (name.endsWith(u.getKey())) return u.getValue();
        for (String img : images) if (name.endsWith(img)) return placeholder;
        return null;
    }
}
