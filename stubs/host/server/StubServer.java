/*
 * Stand-in for the game's servers (every https://…example host the code calls, and the auth
 * server). It listens on 127.0.0.1:443 (https, keystore target/stubs.jks) and 127.0.0.1:80 (http);
 * stubs/hosts maps the host names here. Each area of endpoints is one class that registers its
 * handlers in register(); its data is the area's top-level key in stubs/server-data.json, and what
 * the jobs change stays in memory while the JVM runs.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint's handler. */
    public interface Endpoint {
        void handle(HttpExchange ex) throws Exception;
    }

    private static final Map<String, Endpoint> handlers = new LinkedHashMap<>();
    private static HttpsServer https;
    private static HttpServer http;
    private static JsonObject data;

    static {
        // one line per area
        AuthEndpoints.register();
        LogEndpoints.register();
        ThirdPayEndpoints.register();
        BillingEndpoints.register();
        ToolListEndpoints.register();
        VIPEndpoints.register();
        CustomerServiceEndpoints.register();
        SurveyEndpoints.register();
    }

    /** Adds an endpoint (path prefix, matched case-insensitively by the contexts' lower-case path). */
    public static void handle(String path, Endpoint handler) {
        handlers.put(path.toLowerCase(), handler);
    }

    public static synchronized void start() {
        if (https != null) return;
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks");
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric adds Conscrypt to the providers, which rejects some of the JDK's curves:
            // the JDK's TLS tables (built once, at the first engine) are built here without it
            Provider[] providers = Security.getProviders();
            int at = -1;
            for (int i = 0; i < providers.length; i++) {
                if (providers[i].getName().equals("Conscrypt")) at = i;
            }
            if (at >= 0) Security.removeProvider("Conscrypt");
            try {
                ssl.createSSLEngine();
            } finally {
                if (at >= 0) Security.insertProviderAt(providers[at], at + 1);
            }
            for (int tries = 0; ; tries++) {
                try {
                    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                    break;
                } catch (BindException e) {
                    // another process holds the port: wait and retry
                    if (https != null) https.stop(0);
                    https = null;
                    if (tries > 600) throw e;
                    if (tries == 0) System.out.println("server: port 443/80 busy, waiting for it");
                    Thread.sleep(1000);
                }
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{https, http}) {
                s.createContext("/", StubServer::dispatch);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            System.out.println("server: started on 127.0.0.1:443 and :80");
        } catch (Exception e) {
            https = null;
            http = null;
            throw new RuntimeException("server stand-in did not start", e);
        }
    }

    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        http.stop(0);
        https = null;
        http = null;
        System.out.println("server: stopped");
    }

    /** The area's part of stubs/server-data.json (read once). */
    public static synchronized JsonObject data(String area) {
        if (data == null) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                throw new RuntimeException("stubs/server-data.json", e);
            }
        }
        return data.getAsJsonObject(area);
    }

    private static void dispatch(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            Endpoint found = null;
            int best = -1;
            for (Map.Entry<String, Endpoint> e : handlers.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    found = e.getValue();
                    best = e.getKey().length();
                }
            }
            if (found == null) {
                log(ex, "-> 404");
                reply(ex, 404, "");
            } else {
                found.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "");
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Form fields of the body (and the query); the body can be read once. */
    public static Map<String, String> form(HttpExchange ex) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        String text = (query == null ? "" : query) + "&" + body.toString(StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    /** Prints one line: server: METHOD path what */
    public static void log(HttpExchange ex, String what) {
        System.out.println("server: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + what);
    }

    public static void reply(HttpExchange ex, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void reply(HttpExchange ex, JsonObject json) throws Exception {
        reply(ex, 200, json.toString());
    }
}
