/*
 * API stand-in: the app's own server, which can't be had here. A small working replacement on the
 * JDK's HttpServer and Gson that answers every endpoint of the app's Retrofit services
 * (network/*Service.java) in the shapes of its model classes, keeps its state in memory and starts
 * from the seed data in seed.json beside it. Paths under /stub/ play the other side of the service
 * (the tellers' app and the mail box), /img/*.png are generated solid-colour images and /uploads/*
 * the files sent to it. Tests start it in-process and point the app at it with the system property
 * brilavex.api.url; alone it runs with
 *   mvn -q test-compile exec:java -Dexec.mainClass=server.ApiServer -Dexec.classpathScope=test
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    /** All state; requests are served one at a time under this server's lock. */
    final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final Sessions sessions;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        Accounts.routes(this);
        Tellers.routes(this);
        Fortunes.routes(this);
        Credits.routes(this);
        sessions = new Sessions(this, http);
        http.start();
    }

    /** Starts a server with fresh state from the seed on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        sessions.shutdown();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in running at " + server.url());
        Thread.currentThread().join();
    }

    void on(String route, Route handler) {
        routes.put(route, handler);
    }

    /** A /stub/ endpoint, reachable by GET (query) and POST (form) alike. */
    void stub(String path, Route handler) {
        on("GET " + path, handler);
        on("POST " + path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(this, ex);
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (ApiError e) {
            status = e.status;
            out = e.body;
        } catch (Exception e) {
            status = 500;
            out = m("error", e.toString());
        }
        byte[] body;
        String type = "application/json; charset=UTF-8";
        if (out instanceof Upload) {
            body = ((Upload) out).bytes;
            type = ((Upload) out).type;
        } else {
            body = GSON.toJson(out).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        if (r.path.startsWith("/img/") && r.path.endsWith(".png")) return new Upload("image/png", png(r.path));
        Upload upload = r.path.startsWith("/uploads/") ? store.uploads.get(r.path.substring(9)) : null;
        if (upload != null) return upload;
        Route handler = routes.get(r.method + " " + r.path);
        if (handler == null) throw new ApiError(404, null, r.t("notFound"));
        return handler.handle(r);
    }

    /** A JSON object from name/value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** One page of a list as the app's paged responses hold it; next is null on the last page. */
    static Map<String, Object> page(int page, List<?> all) {
        int total = all.size(), pages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(total, (page - 1) * PAGE_SIZE);
        List<?> data = all.subList(from, Math.min(total, from + PAGE_SIZE));
        return m("totalCount", total, "count", data.size(), "totalPage", pages, "currentPage", page,
                "next", page < pages ? String.valueOf(page + 1) : null,
                "prev", page > 1 ? String.valueOf(page - 1) : null, "data", data);
    }

    /** An error answer as BrilaVexApplication.getErrorMessage reads it. */
    static final class ApiError extends RuntimeException {
        final int status;
        final Object body;

        ApiError(int status, String field, String text) {
            super(text);
            this.status = status;
            body = field == null ? m("error", text) : m("errors", m(field, List.of(text)));
        }
    }

    static final class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A 48x48 PNG of one colour, picked from the image's path so that each image has its own. */
    static byte[] png(String key) {
        int rgb = (key.hashCode() * 0x9E3779B1) >>> 8, w = 48, row = 1 + w * 3;
        byte[] raw = new byte[w * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            if (x > 0) raw[i] = (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(ISO_8859_1), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** One request: its query, form or multipart fields by their bracketed names, files, language and caller. */
    static final class Req {
        final ApiServer server;
        final Store st;
        final String method, path;
        final boolean en;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, List<Upload>> files = new LinkedHashMap<>();
        private final String auth;

        Req(ApiServer server, HttpExchange ex) throws IOException {
            this.server = server;
            st = server.store;
            method = ex.getRequestMethod();
            path = ("/" + ex.getRequestURI().getPath()).replaceAll("/+", "/");
            String lang = ex.getRequestHeaders().getFirst("lang");
            en = lang != null && lang.startsWith("en");
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String query = ex.getRequestURI().getRawQuery();  // unescaped UTF-8 (curl, browsers) arrives byte by byte
            form(query == null ? null : new String(query.getBytes(ISO_8859_1), UTF_8));
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null) return;
            if (type.startsWith("multipart/form-data")) multipart(body, type);
            else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                add(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void multipart(byte[] body, String type) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) throw new ApiError(400, null, "multipart without boundary");
            byte[] delim = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1), all = new byte[body.length + 2];
            all[0] = '\r';
            all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            for (int at = indexOf(all, delim, 0); at >= 0; ) {
                int start = at + delim.length + 2, next = indexOf(all, delim, start);
                if (start > all.length || all[start - 2] == '-' || next < 0) break;
                int head = indexOf(all, "\r\n\r\n".getBytes(ISO_8859_1), start);
                if (head < 0 || head > next) break;
                part(new String(all, start, head - start, UTF_8), Arrays.copyOfRange(all, head + 4, next));
                at = next;
            }
        }

        private void part(String headers, byte[] data) {
            String name = group(headers, "(?i)content-disposition:[^\r\n]*?[; ]name=\"([^\"]*)\"");
            String file = group(headers, "(?i)filename=\"([^\"]*)\"");
            String type = group(headers, "(?i)content-type:\\s*([^\r\n;]+)");
            if (name == null) return;
            if (file != null) {
                files.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new Upload(type == null ? "application/octet-stream" : type.trim(), data));
                return;
            }
            String value = new String(data, UTF_8);
            if (type != null && type.contains("json")) {  // Retrofit's Gson converter sends int, boolean and String parts as JSON
                JsonElement e = GSON.fromJson(value, JsonElement.class);
                if (e == null || e.isJsonNull()) return;
                value = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            add(name, value);
        }

        private static String group(String s, String regex) {
            Matcher m = Pattern.compile(regex).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0).trim();
        }

        List<String> all(String name) {
            return params.getOrDefault(name, List.of());
        }

        /** A field that must be given; field names the error's key and label. */
        String need(String name, String field) {
            String v = p(name);
            if (v == null || v.isEmpty()) throw fail(422, field, t("required", label(field)));
            return v;
        }

        int num(String name) {
            String v = p(name);
            try {
                return Integer.parseInt(v);
            } catch (RuntimeException e) {
                throw fail(422, name, t(v == null ? "required" : "invalid", label(name)));
            }
        }

        Integer optNum(String name) {
            return p(name) == null || p(name).isEmpty() ? null : num(name);
        }

        int page() {
            Integer page = optNum("page");
            return page == null ? 1 : Math.max(1, page);
        }

        /** The caller named by "Authorization: Basic base64(token + ':')", or null. */
        Store.User optUser() {
            if (auth == null || !auth.startsWith("Basic ")) return null;
            try {
                String token = new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8);
                int colon = token.indexOf(':');
                return st.byToken(colon < 0 ? token : token.substring(0, colon));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        Store.User user() {
            Store.User u = optUser();
            if (u == null) throw fail(401, null, t("unauthorized"));
            return u;
        }

        String t(String key, Object... args) {
            return st.text(en, key, args);
        }

        /** A field's name for error texts; "Form[field]" is named by field. */
        String label(String field) {
            field = field.replaceAll(".*\\[([^\\]]*)\\].*", "$1");
            String label = t("f." + field);
            return label.equals("f." + field) ? field : label;
        }

        ApiError fail(int status, String field, String text) {
            return new ApiError(status, field, text);
        }

        /** An absolute URL on this server for a path of it; other URLs stay as they are. */
        String abs(String path) {
            return path == null || !path.startsWith("/") ? path : server.url() + path;
        }
    }
}
