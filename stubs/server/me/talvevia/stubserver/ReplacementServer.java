// Replacement server: stands in for the app's servers (api, site and media bases) on this machine, with the request
// and response shapes the app's code builds and parses. Sign-in is a plain stand-in (codes and email links are logged
// and readable through lastCode and lastLink; a link opened with its pick, as GET /v1/auth/link?pendingId=..&pick=..,
// marks that sign-in tapped); users, sessions and sync documents live in memory; catalogs and manifests are built at
// request time from the files under filesRoot (packs/, app-pack/ (its files also under /v3/app-pack/), update/); every
// other GET serves a file, with Range support.
package me.talvevia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class ReplacementServer {
    private static final long CODE_TTL_MS = 600_000L;
    private static final long SESSION_TTL_MS = 30L * 24 * 3600 * 1000;

    private final HttpServer http;
    private final ExecutorService pool;
    private final File root;
    private final SecureRandom random = new SecureRandom();

    // Sign-in and sync state, guarded by this.
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Pending> pendings = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Doc> docs = new HashMap<>();
    // Absolute path -> {length, lastModified, sha256}.
    private final Map<String, Object[]> shaCache = new ConcurrentHashMap<>();

    private static final class Code { String code, link; long expiresAt; }
    private static final class Pending { String email; long expiresAt; int pick; boolean tapped; }
    private static final class User { String id, email, name, locale, createdAt; }
    private static final class Session { String userEmail; long expiresAt; }
    private static final class Doc { long revision; String updatedAt; Map<String, Object> blobs; }

    private ReplacementServer(HttpServer http, ExecutorService pool, File root) {
        this.http = http;
        this.pool = pool;
        this.root = root;
    }

    public static ReplacementServer start(int port, File filesRoot) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        ReplacementServer server = new ReplacementServer(http, pool, filesRoot.getAbsoluteFile());
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        File files = new File(args.length > 1 ? args[1] : "stubs/server/files");
        ReplacementServer server = start(port, files);
        System.out.println("Replacement server at " + server.baseUrl() + ", files from " + files.getAbsolutePath());
    }

    // ---- test hooks ----

    /** The last sign-in code issued for [email] (trimmed, lowercased), or null. */
    public synchronized String lastCode(String email) {
        Code c = codes.get(email.trim().toLowerCase(Locale.ROOT));
        return c == null ? null : c.code;
    }

    /** The email link last sent to [email] (trimmed, lowercased), to be opened with its pick; or null. */
    public synchronized String lastLink(String email) {
        Code c = codes.get(email.trim().toLowerCase(Locale.ROOT));
        return c == null ? null : c.link;
    }

    // ---- dispatch ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String method = x.getRequestMethod();
            String override = x.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) method = override.trim().toUpperCase(Locale.ROOT);
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/v1/")) {
                api(x, method, path);
            } else if (!"GET".equals(method)) {
                error(x, 405, "method not allowed", "method_not_allowed");
            } else if (path.equals("/v2/catalog.json")) {
                json(x, 200, catalog());
            } else if (path.equals("/v3/app-pack/pack-manifest.json")) {
                Map<String, Object> manifest = appPackManifest();
                if (manifest == null) error(x, 404, "no app pack", "not_found");
                else json(x, 200, manifest);
            } else if (path.startsWith("/v3/app-pack/")) {
                serveFile(x, "/app-pack/" + path.substring("/v3/app-pack/".length()));
            } else if (path.equals("/version.json")) {
                Map<String, Object> version = versionJson(base(x));
                if (version == null) error(x, 404, "no update", "not_found");
                else json(x, 200, version);
            } else {
                serveFile(x, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(x, 500, "server error", "server_error");
        } finally {
            x.close();
        }
    }

    private void api(HttpExchange x, String method, String path) throws IOException {
        String route = method + " " + path;
        switch (route) {
            case "GET /v1/endpoints": {
                String base = base(x);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("apiBase", base);
                m.put("siteBase", base);
                m.put("mediaBase", base);
                json(x, 200, m);
                return;
            }
            case "POST /v1/auth/otp/send": otpSend(x, body(x)); return;
            case "POST /v1/auth/otp/verify": otpVerify(x, body(x)); return;
            case "GET /v1/auth/link": openLink(x); return;
            case "GET /v1/auth/session": sessionCheck(x); return;
            case "POST /v1/auth/logout": logout(x); return;
            case "DELETE /v1/auth/account": deleteAccount(x); return;
            case "PATCH /v1/auth/profile": profile(x, body(x)); return;
            case "GET /v1/sync/reading": syncGet(x); return;
            case "POST /v1/sync/reading": syncPost(x, body(x)); return;
            default: error(x, 404, "not found", "not_found");
        }
    }

    // ---- sign-in ----

    private synchronized void otpSend(HttpExchange x, Map<String, Object> body) throws IOException {
        String email = str(body, "email").trim().toLowerCase(Locale.ROOT);
        if (!email.contains("@") || !email.contains(".")) {
            error(x, 400, "Invalid email address.", "invalid_email");
            return;
        }
        long now = System.currentTimeMillis();
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expiresAt = now + CODE_TTL_MS;
        codes.put(email, c);
        String pendingId = null;
        int pick = 10 + random.nextInt(90);
        if (Boolean.TRUE.equals(body.get("link"))) {
            Pending p = new Pending();
            p.email = email;
            p.expiresAt = now + CODE_TTL_MS;
            p.pick = pick;
            pendingId = UUID.randomUUID().toString();
            pendings.put(pendingId, p);
            c.link = base(x) + "/v1/auth/link?pendingId=" + pendingId;
        }
        System.out.println("sign-in code for " + email + ": " + c.code
            + (pendingId != null ? " (link " + c.link + ", pick " + pick + ")" : ""));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("expiresInSec", CODE_TTL_MS / 1000);
        if (pendingId != null) {
            m.put("pendingId", pendingId);
            m.put("pick", pick);
        }
        json(x, 200, m);
    }

    private synchronized void otpVerify(HttpExchange x, Map<String, Object> body) throws IOException {
        long now = System.currentTimeMillis();
        String locale = str(body, "locale").trim();
        if (body.containsKey("pendingId")) {
            String pendingId = str(body, "pendingId");
            Pending p = pendings.get(pendingId);
            if (p == null || p.expiresAt < now) {
                pendings.remove(pendingId);
                error(x, 410, "This sign-in link has expired.", "link_expired");
            } else if (!p.tapped) {
                error(x, 409, "The sign-in link has not been opened yet.", "link_pending");
            } else {
                pendings.remove(pendingId);
                codes.remove(p.email);
                json(x, 200, signIn(p.email, "", locale));
            }
            return;
        }
        String email = str(body, "email").trim().toLowerCase(Locale.ROOT);
        Code c = codes.get(email);
        if (c == null || c.expiresAt < now || !c.code.equals(str(body, "code"))) {
            error(x, 400, "Invalid or expired code.", "invalid_otp");
            return;
        }
        codes.remove(email);
        pendings.values().removeIf(p -> p.email.equals(email));
        json(x, 200, signIn(email, str(body, "displayName").trim(), locale));
    }

    /** The email link, opened with the pick the app shows, marks its sign-in tapped; a wrong pick leaves it pending. */
    private synchronized void openLink(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Pending p = pendings.get(q.getOrDefault("pendingId", ""));
        if (p == null || !String.valueOf(p.pick).equals(q.get("pick"))) {
            error(x, 404, "This sign-in link does not match.", "link_mismatch");
            return;
        }
        p.tapped = true;
        json(x, 200, Map.of("ok", true));
    }

    private Map<String, Object> signIn(String email, String displayName, String locale) {
        User u = users.get(email);
        if (u == null) {
            u = new User();
            u.id = UUID.randomUUID().toString();
            u.email = email;
            u.name = displayName;
            u.locale = locale.isEmpty() ? null : locale;
            u.createdAt = iso(System.currentTimeMillis());
            users.put(email, u);
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String token = hex(raw);
        Session s = new Session();
        s.userEmail = email;
        s.expiresAt = System.currentTimeMillis() + SESSION_TTL_MS;
        sessions.put(token, s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("sessionToken", token);
        m.put("expiresAt", iso(s.expiresAt));
        m.put("user", userJson(u));
        return m;
    }

    private synchronized void sessionCheck(HttpExchange x) throws IOException {
        String token = bearer(x);
        User u = userFor(token);
        if (u == null) {
            error(x, 401, "Not signed in.", "unauthorized");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("user", userJson(u));
        m.put("expiresAt", iso(sessions.get(token).expiresAt));
        json(x, 200, m);
    }

    private synchronized void logout(HttpExchange x) throws IOException {
        String token = bearer(x);
        if (token != null) sessions.remove(token);
        json(x, 200, Map.of("ok", true));
    }

    private synchronized void deleteAccount(HttpExchange x) throws IOException {
        User u = userFor(bearer(x));
        if (u == null) {
            error(x, 401, "Not signed in.", "unauthorized");
            return;
        }
        users.remove(u.email);
        docs.remove(u.id);
        codes.remove(u.email);
        sessions.values().removeIf(s -> s.userEmail.equals(u.email));
        json(x, 200, Map.of("ok", true));
    }

    private synchronized void profile(HttpExchange x, Map<String, Object> body) throws IOException {
        User u = userFor(bearer(x));
        if (u == null) {
            error(x, 401, "Not signed in.", "unauthorized");
            return;
        }
        String name = str(body, "name").trim();
        if (name.isEmpty()) {
            error(x, 400, "A name is required.", "invalid_name");
            return;
        }
        u.name = name;
        String locale = str(body, "locale").trim();
        if (!locale.isEmpty()) u.locale = locale;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("user", userJson(u));
        json(x, 200, m);
    }

    private User userFor(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) return null;
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(s.userEmail);
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("email", u.email);
        m.put("name", u.name);
        m.put("locale", u.locale);
        m.put("createdAt", u.createdAt);
        return m;
    }

    // ---- reading sync ----

    private synchronized void syncGet(HttpExchange x) throws IOException {
        User u = userFor(bearer(x));
        if (u == null) {
            error(x, 401, "Not signed in.", "unauthorized");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("doc", docJson(docs.get(u.id)));
        json(x, 200, m);
    }

    @SuppressWarnings("unchecked")
    private synchronized void syncPost(HttpExchange x, Map<String, Object> body) throws IOException {
        User u = userFor(bearer(x));
        if (u == null) {
            error(x, 401, "Not signed in.", "unauthorized");
            return;
        }
        if (!(body.get("blobs") instanceof Map)) {
            error(x, 400, "blobs must be an object.", "invalid_blobs");
            return;
        }
        Map<String, Object> blobs = (Map<String, Object>) body.get("blobs");
        Doc old = docs.get(u.id);
        Doc d = new Doc();
        d.revision = old == null ? 1 : old.revision + 1;
        d.updatedAt = iso(System.currentTimeMillis());
        d.blobs = new LinkedHashMap<>();
        if (old != null && !Boolean.TRUE.equals(body.get("replace"))) d.blobs.putAll(old.blobs);
        d.blobs.putAll(blobs);
        docs.put(u.id, d);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", true);
        m.put("doc", docJson(d));
        json(x, 200, m);
    }

    private static Map<String, Object> docJson(Doc d) {
        if (d == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("revision", String.valueOf(d.revision));
        m.put("updatedAt", d.updatedAt);
        m.put("blobs", d.blobs);
        return m;
    }

    // ---- catalogs built from the files ----

    private Map<String, Object> catalog() throws IOException {
        List<Object> packs = new ArrayList<>();
        File[] files = new File(root, "packs").listFiles(File::isFile);
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                String id;
                String kind;
                if (name.equals("web-pack.json")) {
                    id = "ui.web-pack";
                    kind = "web-pack";
                } else if (name.endsWith(".sqlite") && name.length() > ".sqlite".length()) {
                    String key = name.substring(0, name.length() - ".sqlite".length());
                    id = key.equals("scripture-xrefs") ? "companion.xrefs" : "bible." + key;
                    kind = key.equals("scripture-xrefs") ? "companion" : "bible";
                } else {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("kind", kind);
                m.put("path", "/packs/" + name);
                m.put("sha256", sha256(f));
                m.put("sizeBytes", f.length());
                packs.add(m);
            }
        }
        return Map.of("packs", packs);
    }

    private Map<String, Object> appPackManifest() throws IOException {
        Path dir = new File(root, "app-pack").toPath();
        if (!Files.isDirectory(dir)) return null;
        TreeMap<String, File> found = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).forEach(p -> {
                String rel = dir.relativize(p).toString().replace(File.separatorChar, '/');
                if (!rel.equals("bundle-id.txt")) found.put(rel, p.toFile());
            });
        }
        if (!found.containsKey("index.html")) return null;
        Map<String, Object> files = new LinkedHashMap<>();
        StringBuilder all = new StringBuilder();
        long newest = 0;
        for (Map.Entry<String, File> e : found.entrySet()) {
            String sha = sha256(e.getValue());
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("size", e.getValue().length());
            entry.put("sha256", sha);
            files.put(e.getKey(), entry);
            all.append(e.getKey()).append('\0').append(sha).append('\n');
            newest = Math.max(newest, e.getValue().lastModified());
        }
        File idFile = new File(dir.toFile(), "bundle-id.txt");
        String bundleId = idFile.isFile() ? Files.readString(idFile.toPath()).trim() : "";
        if (bundleId.isEmpty()) bundleId = "b-" + sha256(all.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("schemaVersion", 1);
        m.put("bundleId", bundleId);
        m.put("builtAt", iso(newest));
        m.put("entry", "index.html");
        m.put("files", files);
        return m;
    }

    private Map<String, Object> versionJson(String base) throws IOException {
        File dir = new File(root, "update");
        File propsFile = new File(dir, "version.properties");
        File[] apks = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".apk"));
        if (!propsFile.isFile() || apks == null || apks.length == 0) return null;
        java.util.Arrays.sort(apks);
        File apk = apks[0];
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(propsFile.toPath(), StandardCharsets.UTF_8)) {
            props.load(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", props.getProperty("version", ""));
        m.put("versionCode", Integer.parseInt(props.getProperty("versionCode", "0").trim()));
        m.put("apkUrl", base + "/update/" + apk.getName());
        m.put("notes", props.getProperty("notes", ""));
        m.put("apkSize", apk.length());
        m.put("apkSha256", sha256(apk));
        return m;
    }

    // ---- files ----

    private void serveFile(HttpExchange x, String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        if (!f.toPath().startsWith(root.getCanonicalFile().toPath()) || !f.isFile()) {
            error(x, 404, "not found", "not_found");
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = x.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring("bytes=".length()).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash >= 0) {
                    String a = spec.substring(0, dash).trim();
                    String b = spec.substring(dash + 1).trim();
                    if (a.isEmpty()) {
                        start = Math.max(0, length - Long.parseLong(b));
                    } else {
                        start = Long.parseLong(a);
                        if (!b.isEmpty()) end = Math.min(Long.parseLong(b), length - 1);
                    }
                    if (start >= length || start > end) {
                        x.getResponseHeaders().set("Content-Range", "bytes */" + length);
                        x.sendResponseHeaders(416, -1);
                        return;
                    }
                    status = 206;
                    x.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = length - 1;
            }
        }
        long count = end - start + 1;
        x.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        x.sendResponseHeaders(status, count == 0 ? -1 : count);
        if (count == 0) return;
        try (InputStream in = new FileInputStream(f); OutputStream out = x.getResponseBody()) {
            in.skipNBytes(start);
            byte[] buf = new byte[65536];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "js": return "text/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // ---- helpers ----

    private String base(HttpExchange x) {
        String host = x.getRequestHeaders().getFirst("Host");
        return host == null || host.isBlank() ? baseUrl() : "http://" + host.trim();
    }

    private static String bearer(HttpExchange x) {
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring("Bearer ".length()).trim();
        return token.isEmpty() ? null : token;
    }

    private static Map<String, Object> body(HttpExchange x) throws IOException {
        Map<String, Object> m = MiniJson.parseObject(
            new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return m == null ? new HashMap<>() : m;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof String ? (String) v : v instanceof BigDecimal ? v.toString() : "";
    }

    private static void json(HttpExchange x, int status, Object body) throws IOException {
        byte[] bytes = MiniJson.write(body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void error(HttpExchange x, int status, String message, String code) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ok", false);
        m.put("error", message);
        m.put("code", code);
        json(x, status, m);
    }

    private static String iso(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private String sha256(File f) throws IOException {
        String key = f.getAbsolutePath();
        Object[] cached = shaCache.get(key);
        if (cached != null && (long) cached[0] == f.length() && (long) cached[1] == f.lastModified()) {
            return (String) cached[2];
        }
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) digest.update(buf, 0, n);
        }
        String hex = hex(digest.digest());
        shaCache.put(key, new Object[] {f.length(), f.lastModified(), hex});
        return hex;
    }

    private static String sha256(byte[] bytes) {
        return hex(newDigest().digest(bytes));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder(bytes.length * 2);
        for (byte v : bytes) b.append(String.format("%02x", v));
        return b.toString();
    }
}
