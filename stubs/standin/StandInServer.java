/*
 * Stand-in server for the hosts the app talks to and that can't be had here: the app's backend
 * (api/v1.0/...), the admin maintenance config (public/setting/config.json), the Twitter web login and
 * sign-up pages (login/twitter, sign-up/twitter, ending at app-callback) and the TigSDK media platform
 * (app/v1/contents, v2/md, v1/v2event). One JDK HttpServer on 127.0.0.1 serves all these paths, with
 * the state in memory (Backend) and the media files it names (media/sample.mp4, .png, .m4a) at /media/.
 * Run alone: java -cp <classes:gson> standin.StandInServer [port, default 8089] [--maintenance]
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The in-memory state: users, videos, favourites, follows, tokens, auth codes, TigSDK events, ... */
    public final Backend backend = new Backend(gson);
    private final Map<String, byte[]> bundled = new HashMap<>();
    private volatile boolean maintenance;
    /** The maintenance start_date ("yyyy-MM-dd HH:mm:ss", device time zone); setMaintenance(true) sets a minute ago. */
    public volatile String maintenanceStart;
    private int twitterSeq;
    /** Every request received, as "METHOD /path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        backend.base = baseUrl();
        backend.seed();
        setMaintenance(Boolean.getBoolean("standin.maintenance"));
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the seed data. */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Maintenance on (active_flag 1, started a minute ago) or off. */
    public void setMaintenance(boolean on) {
        maintenance = on;
        maintenanceStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 60000));
    }

    public static void main(String[] args) {
        int port = 8089;
        for (String a : args) {
            if (a.equals("--maintenance")) System.setProperty("standin.maintenance", "true");
            else port = Integer.parseInt(a);
        }
        StandInServer s = start(port);
        System.out.println("[standin] serving " + s.baseUrl() + ", maintenance " + (s.maintenance ? "on" : "off")
                + "; run the app with -Dmeijin.server=" + s.baseUrl());
        System.out.println("[standin] seed accounts: " + Backend.SEED_MAIL + " / " + Backend.SEED_PASSWORD
                + ", hanako@example.com / password2, LINE token " + Backend.SEED_LINE_TOKEN + ", Twitter @" + Backend.SEED_TWITTER_NAME);
    }

    // ------------------------------------------------------------------ request plumbing

    /** An error answer: HTTP status plus {"error":{"code":..,"message":..}}. */
    static class Err extends RuntimeException {
        final int status, code;

        Err(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static class Part {
        String name, filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static class Req {
        String method, path;
        String[] seg = new String[0], args = new String[0];
        Map<String, String> query;
        Headers headers;
        byte[] body;
        private JsonObject json;
        private Gson gson;

        String q(String k) {
            return query.get(k);
        }

        int qi(String k, int def) {
            try {
                return Integer.parseInt(query.get(k));
            } catch (RuntimeException e) {
                return def;
            }
        }

        JsonObject json() {
            try {
                if (json == null) json = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                throw new Err(400, 400001, "The request body is not JSON.");
            }
            return json == null ? json = new JsonObject() : json;
        }

        String j(String k) {
            JsonElement e = json().get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int ji(String k) {
            try {
                return Integer.parseInt(j(k));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        JsonArray ja(String k) {
            JsonElement e = json().get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        String bearer() {
            String h = headers.getFirst("Authorization");
            return h == null ? null : h.replaceFirst("^Bearer", "").trim();
        }

        /** multipart/form-data parts by name. */
        Map<String, Part> parts() {
            Map<String, Part> parts = new LinkedHashMap<>();
            String ct = String.valueOf(headers.getFirst("Content-Type"));
            if (!ct.contains("boundary=")) throw new Err(400, 400001, "A multipart body is expected.");
            byte[] delim = ("\r\n--" + ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] all = new byte[body.length + 2];
            all[0] = '\r';
            all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            for (int pos = indexOf(all, delim, 0), next; pos >= 0; pos = next) {
                int start = pos + delim.length, headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                next = indexOf(all, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                p.name = head.matches("(?s).*[; ]name=\"[^\"]*\".*") ? head.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1") : null;
                p.filename = head.contains("filename=\"") ? head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                p.data = Arrays.copyOfRange(all, headEnd + 4, next);
                if (p.name != null) parts.put(p.name, p);
            }
            return parts;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
                return i;
            }
            return -1;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.gson = gson;
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            r.body = readAll(ex.getRequestBody());
            r.path = ex.getRequestURI().getRawPath();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            requests.add(r.method + " " + ex.getRequestURI());
            Object out;
            try {
                out = route(r, ex);
            } catch (Err e) {
                out = error(ex, e.status, e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = error(ex, 500, 500001, "Server error.");
            }
            if (out != null) send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object error(HttpExchange ex, int status, int code, String message) throws IOException {
        Object e = Backend.obj("error", Backend.obj("code", code, "message", message));
        send(ex, status, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Returns a JSON answer, or null after writing a non-JSON answer itself. */
    private Object route(Req r, HttpExchange ex) throws IOException {
        String p = r.path;
        if (p.startsWith("/api/v1.0/")) {
            r.seg = p.substring(10).split("/", -1);
            for (int i = 0; i < r.seg.length; i++) r.seg[i] = dec(r.seg[i].replace("+", "%2B"));
            return backend.api(r);
        }
        if (p.equals("/public/setting/config.json"))
            return Backend.obj("maintenance", Backend.obj("active_flag", maintenance ? 1 : 0, "start_date", maintenanceStart),
                    "update", Backend.obj("Android", Backend.obj("target_version_code", 1, "store_url", baseUrl() + "/store")));
        if (p.matches("/app/v1/contents(/.*)?|/v2/md|/v1/v2event")) return backend.tig(r);
        if (p.startsWith("/media/")) {
            String name = p.substring(7).startsWith("tig/") ? "sample.png" : p.substring(7); // tig/<id>/ = seek thumbnail sheets
            byte[] data;
            synchronized (backend) {
                data = backend.files.get(name);
            }
            if (data == null && name.matches("sample\\.(mp4|png|m4a)")) data = bundled(name);
            if (data == null) throw new Err(404, 404000, "No such file: " + name);
            send(ex, 200, name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".m4a") ? "audio/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg", data);
            return null;
        }
        boolean login = p.startsWith("/login/twitter");
        if (!login && !p.startsWith("/sign-up/twitter") && !p.equals("/app-callback")) throw new Err(404, 404000, "Not found: " + p);
        String html = "<p>Done. You can return to the app.</p>";
        if (p.endsWith("/authorize")) { // the user authorized the app on Twitter: back to the app with tokens
            // Any screen_name in the query is accepted and the redirect to app-callback carries
            // tokens at once, with no Twitter sign-in or password check, whereas real Twitter
            // authorization requires the user to be signed in to Twitter and to approve the app
            // before it returns.
            ex.getResponseHeaders().set("Location", baseUrl() + "/app-callback?" + backend.twitter(login, String.valueOf(r.q("screen_name")).trim()));
            send(ex, 302, "text/html", new byte[0]);
            return null;
        } else if (!p.equals("/app-callback")) {
            String name, action = p.replaceAll("/+$", "") + "/authorize";
            synchronized (this) {
                name = login ? Backend.SEED_TWITTER_NAME : "tw_user_" + (++twitterSeq);
            }
            html = "<h1>" + (login ? "Log in" : "Sign up") + " with Twitter</h1><form action=\"" + action + "\"><input name=\"screen_name\" value=\""
                    + name + "\"><button>Authorize app</button></form><a id=\"authorize\" href=\"" + baseUrl() + action + "?screen_name=" + name + "\">Authorize as @" + name + "</a>";
        }
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** The committed media files: from the class path (standin/media/) or from stubs/standin/media/. */
    private synchronized byte[] bundled(String name) throws IOException {
        if (!bundled.containsKey(name)) {
            try (InputStream in = StandInServer.class.getResourceAsStream("media/" + name)) {
                File f = new File(System.getProperty("standin.media", "stubs/standin/media"), name);
                if (in != null || f.isFile()) bundled.put(name, in != null ? readAll(in) : Files.readAllBytes(f.toPath()));
            }
        }
        return bundled.get(name);
    }
}
