// Stand-in for every server the app calls: the IPTV panel (player_api.php, live/timeshift/movie/series
// streams), the login, MAC, activation, last-updates and recording services. Loopback only; every
// answer is computed from the catalogue file and the request.
package stubserver;

import app.ott.com.ui.login.ResponseDecryptor;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Holds the whole catalogue in memory, parsed once at construction, so edits to the file need a
 * new instance; stream and recording bodies are pseudo-random bytes, not decodable MPEG-TS video
 * as a real panel would send.
 */
@SuppressWarnings("unchecked")
public class StubServer {
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, Object> cat;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path recordings;
    private final Map<String, Recording> active = new ConcurrentHashMap<>();
    private final Map<String, Recording> last = new ConcurrentHashMap<>();

    public StubServer(Path catalogue, int port) throws IOException {
        cat = (Map<String, Object>) norm(json.fromJson(new String(Files.readAllBytes(catalogue), UTF_8)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(pool);
        recordings = Files.createTempDirectory("stub-recordings");
        server.createContext("/", this::handle);
        server.createContext("/apigoactivecodegoogleplay.php", ex -> {
            reply(ex, 200, map("activated", false));
            ex.close();
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        for (Recording r : active.values()) r.finish();
        server.stop(0);
        pool.shutdownNow();
        for (java.io.File f : recordings.toFile().listFiles()) f.delete();
        recordings.toFile().delete();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lets a test replace a context (e.g. the activation answer). */
    public HttpServer getHttpServer() {
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/stubserver/catalogue.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        s.start();
        System.out.println(s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String[] p = path.substring(1).split("/");
            if (path.equals("/player_api.php")) panel(ex, q);
            else if (path.equals("/zal/process.php")) record(ex, q);
            else if (p.length == 2 && p[0].equals("recordings")) recorded(ex, p[1]);
            else if (p.length == 4 && p[0].matches("live|movie|series") || p.length == 6 && p[0].equals("timeshift")) stream(ex, p);
            else if (ex.getRequestMethod().equals("POST")) hiddenPost(ex, params(new String(read(ex.getRequestBody()), UTF_8)));
            else hiddenGet(ex, q);
        } catch (Exception e) {
            reply(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private void panel(HttpExchange ex, Map<String, String> q) throws IOException {
        if (user(q.get("username"), q.get("password")) == null) {
            reply(ex, 401, error("Invalid username or password"));
            return;
        }
        String c = q.get("category_id");
        Object out;
        switch (String.valueOf(q.get("action"))) {
            case "get_live_categories": out = list("live_categories"); break;
            case "get_vod_categories": out = list("vod_categories"); break;
            case "get_series_categories": out = list("series_categories"); break;
            case "get_live_streams": out = streams("channels", "live", c); break;
            case "get_vod_streams": out = streams("movies", "movie", c); break;
            case "get_series": out = streams("series", null, c); break;
            case "get_series_info": out = seriesInfo(find("series", "series_id", q.get("series_id"))); break;
            case "get_simple_data_table": out = epg(find("channels", "stream_id", q.get("stream_id"))); break;
            default: out = null;
        }
        if (out == null) reply(ex, 404, error("Unknown action or id"));
        else reply(ex, 200, out);
    }

    private List<Object> streams(String key, String type, String category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list(key)) {
            if (category != null && !category.equals(m.get("category_id"))) continue;
            Map<String, Object> s = new LinkedHashMap<>(m);
            s.remove("programmes");
            s.remove("seasons");
            if (type != null) s.put("stream_type", type);
            out.add(s);
        }
        return out;
    }

    private Map<String, Object> seriesInfo(Map<String, Object> s) {
        if (s == null) return null;
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> season : ((Map<String, Object>) s.get("seasons")).entrySet()) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> e : (List<Map<String, Object>>) season.getValue()) {
                Map<String, Object> ep = new LinkedHashMap<>(e);
                ep.put("container_extension", s.get("container_extension"));
                ep.put("season", Long.parseLong(season.getKey()));
                l.add(ep);
            }
            episodes.put(season.getKey(), l);
        }
        return map("info", map("name", s.get("name"), "cover", s.get("cover"), "plot", s.get("plot")), "episodes", episodes);
    }

    /** Hourly listings from six hours before now to six hours after, titles cycling through the channel's programmes. */
    private Map<String, Object> epg(Map<String, Object> ch) {
        List<Object> titles = ch == null ? new ArrayList<>() : (List<Object>) ch.get("programmes"), out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis() / 1000, hour = now / 3600;
        for (long h = hour - 6; h < hour + 6 && !titles.isEmpty(); h++) {
            long start = h * 3600, end = start + 3600;
            String title = String.valueOf(titles.get((int) (h % titles.size())));
            out.add(map("id", String.valueOf(h), "title", title, "description", title + " on " + ch.get("name"),
                    "start", f.format(new Date(start * 1000)), "end", f.format(new Date(end * 1000)),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(end),
                    "has_archive", end <= now && num(ch.get("tv_archive")) == 1 ? 1 : 0));
        }
        return map("epg_listings", out);
    }

    private void hiddenPost(HttpExchange ex, Map<String, String> form) throws IOException {
        if (form.containsKey("endpoint")) {
            boolean known = find("users", "mac", form.get("endpoint")) != null;
            reply(ex, 200, map("status", known ? "success" : "error", "mac", form.get("endpoint")));
        } else if (form.containsKey("mac") && !form.containsKey("username")) {
            login(ex, find("users", "mac", form.get("mac")));
        } else {
            login(ex, user(form.get("username"), form.get("password")));
        }
    }

    private void login(HttpExchange ex, Map<String, Object> u) throws IOException {
        if (u == null) reply(ex, 401, error("Invalid username or password"));
        else reply(ex, 200, map("status", "success", "username", u.get("username"), "password", u.get("password"),
                "server_url", getBaseUrl().substring(0, getBaseUrl().length() - 1), "exp_date", u.get("exp_date"), "message", "ok"));
    }

    private void hiddenGet(HttpExchange ex, Map<String, String> q) throws Exception {
        if (q.isEmpty()) {
            reply(ex, 200, guide(null));
        } else if (user(q.get("username"), q.get("password")) == null) {
            reply(ex, 401, error("Invalid username or password"));
        } else if (q.containsKey("series_id")) {
            Map<String, Object> info = seriesInfo(find("series", "series_id", q.get("series_id")));
            List<Object> out = new ArrayList<>();
            if (info != null) for (Object season : ((Map<String, Object>) info.get("episodes")).values()) out.addAll((List<Object>) season);
            reply(ex, 200, out);
        } else if (q.containsKey("category_id")) {
            reply(ex, 200, guide(q.get("category_id")));
        } else {
            send(ex, 200, "text/plain", lastUpdates().getBytes(UTF_8));
        }
    }

    /** Channels of a category ("-2": all) for the guide; with no category, the channels with an archive. */
    private List<Object> guide(String category) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list("channels")) {
            if (category == null ? num(c.get("tv_archive")) == 1 : category.equals("-2") || category.equals(c.get("category_id")))
                out.add(map("name", c.get("name"), "img", c.get("stream_icon"), "stream_id", c.get("stream_id"), "tv_archive", c.get("tv_archive")));
        }
        return out;
    }

    /** The five newest movies and series by "added", JSON then Base64 then AES then Base64. */
    private String lastUpdates() throws Exception {
        List<Map<String, Object>> items = new ArrayList<>(list("movies"));
        items.addAll(list("series"));
        items.sort((a, b) -> Long.compare(num(b.get("added")), num(a.get("added"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : items.subList(0, Math.min(5, items.size()))) {
            boolean movie = m.containsKey("stream_id");
            out.add(map("id", out.size() + 1, "name", m.get("name"), "category", movie ? "Movies" : "Series",
                    "img", m.get(movie ? "stream_icon" : "cover"), "type", movie ? "movie" : "series",
                    "stream_id", m.get(movie ? "stream_id" : "series_id")));
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ResponseDecryptor.KEY.getBytes(UTF_8), "AES"));
        byte[] inner = Base64.getEncoder().encode(json.toJson(out).getBytes(UTF_8));
        return Base64.getEncoder().encodeToString(aes.doFinal(inner));
    }

    private synchronized void record(HttpExchange ex, Map<String, String> q) throws Exception {
        String u = q.get("activecode"), url = q.get("url");
        if (u == null || find("users", "username", u) == null) {
            reply(ex, 401, error("Invalid username or password"));
            return;
        }
        Recording r = active.remove(u);
        if (r != null) {
            r.finish();
            last.put(u, r);
        } else {
            r = last.get(u);
        }
        if ("1".equals(q.get("action"))) {
            if (url == null || !url.startsWith(getBaseUrl())) {
                reply(ex, 400, error("url must be a stream of this server"));
                return;
            }
            Recording n = new Recording(url, Files.createTempFile(recordings, "rec-", ".ts"));
            active.put(u, n);
            n.start();
            reply(ex, 200, map("status", "success"));
        } else if (r == null) {
            reply(ex, 409, error("No recording in progress"));
        } else if (r.failure != null) {
            reply(ex, 502, error("Recording failed: " + r.failure));
        } else {
            reply(ex, 200, map("status", "success", "url", getBaseUrl() + "recordings/" + r.file.getFileName(), "filesize", Files.size(r.file)));
        }
    }

    private void recorded(HttpExchange ex, String name) throws IOException {
        Path f = recordings.resolve(name);
        if (name.matches("[\\w.-]+") && Files.isRegularFile(f)) send(ex, 200, "video/mp2t", Files.readAllBytes(f));
        else reply(ex, 404, error("No such recording"));
    }

    /** 64 KB of bytes seeded by the id, for a known item the user may watch. */
    private void stream(HttpExchange ex, String[] p) throws IOException {
        if (user(p[1], p[2]) == null) {
            reply(ex, 401, error("Invalid username or password"));
            return;
        }
        String id = p[p.length - 1].replaceFirst("\\..*", "");
        Map<String, Object> item = null;
        if (p[0].equals("series")) {
            for (Map<String, Object> s : list("series"))
                for (Object season : ((Map<String, Object>) seriesInfo(s).get("episodes")).values())
                    for (Map<String, Object> e : (List<Map<String, Object>>) season) if (id.equals(e.get("id"))) item = e;
        } else {
            item = find(p[0].equals("movie") ? "movies" : "channels", "stream_id", id);
            if (item != null && p[0].equals("timeshift") && num(item.get("tv_archive")) != 1) item = null;
        }
        if (item == null) {
            reply(ex, 404, error("No such stream"));
            return;
        }
        byte[] b = new byte[64 * 1024];
        // Seeding with the id's hashCode gives the same 64 KB for every request of one id, and a
        // player cannot decode it as a picture, unlike a live or VOD stream of a real panel.
        new Random(id.hashCode()).nextBytes(b);
        send(ex, 200, "video/mp2t", b);
    }

    /** Downloads a stream of this server into a file until it ends or is stopped. */
    private static class Recording extends Thread {
        final String url;
        final Path file;
        volatile boolean stopped;
        volatile String failure;

        Recording(String url, Path file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            try (InputStream in = new URL(url).openStream(); OutputStream out = Files.newOutputStream(file)) {
                byte[] b = new byte[8192];
                // Each stream here is only 64 KB, so a recording ends by itself almost at once
                // instead of running until stopped as it would on a live channel.
                for (int n; !stopped && (n = in.read(b)) > 0; ) out.write(b, 0, n);
            } catch (IOException e) {
                failure = e.toString();
            }
        }

        void finish() {
            stopped = true;
            try {
                join(5000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private List<Map<String, Object>> list(String key) {
        Object l = cat.get(key);
        return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
    }

    private Map<String, Object> find(String key, String field, String value) {
        for (Map<String, Object> m : list(key)) if (m.get(field) != null && String.valueOf(m.get(field)).equals(value)) return m;
        return null;
    }

    private Map<String, Object> user(String name, String pass) {
        Map<String, Object> u = find("users", "username", name);
        return u != null && String.valueOf(u.get("password")).equals(pass) ? u : null;
    }

    private static long num(Object o) {
        return o == null ? 0 : Long.parseLong(String.valueOf(o));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> error(String message) {
        return map("status", "error", "message", message);
    }

    /** Moshi reads every number as a Double; whole numbers become Longs so they are written back as "101". */
    private static Object norm(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
        if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(norm(e.getValue()));
        if (o instanceof List) ((List<Object>) o).replaceAll(StubServer::norm);
        return o;
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private void reply(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json", json.toJson(body).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
