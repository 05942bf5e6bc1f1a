/*
 * Stand-in for the game's contraption server (the real one is not part of this code): a small HTTP
 * server on localhost, port 3000 by default, written from the game's own requests (ServerPanel,
 * UserProfilePage, ShareContraptionPanel, NetImage, GameWorld.Download, NetworkManager).
 * It signs users up and in (a session cookie on every reply; the game signs out by dropping its cookie,
 * and a failed sign-in signs the session out), stores uploaded contraptions with
 * their picture and file in memory, lists them by search text (most recent or most downloaded),
 * counts downloads, and serves each file and picture back byte for byte.
 *
 * Start by hand:  mvn -B -q compile exec:java@server [-Dexec.args=PORT]
 * and start the game with -Dcontraptionserver.url=http://localhost:PORT if PORT is not 3000.
 */
package contraptionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContraptionServer {

    public static final int DEFAULT_PORT = 3000;
    static final String COOKIE = "_s";
    static final Pattern CONTRAPTION = Pattern.compile("/contraptions2_ds/(\\d+)(/file|/picture)?");

    static class User {
        int id;
        String email, password, name;
    }

    static class Contraption {
        int id, views;
        String title, description, skus, gameVersion, timestamp;
        byte[] file, picture;
    }

    final HttpServer server;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();      // by email
    final Map<String, User> sessions = new HashMap<>();   // signed-in sessions by id
    final List<Contraption> contraptions = new ArrayList<>();

    /** Binds to localhost; port 0 picks a free one (see getPort()). */
    public ContraptionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ContraptionServer s = new ContraptionServer(port);
        s.start();
        System.out.println("Contraption server stand-in on http://localhost:" + s.getPort());
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            // the game sends back the whole Set-Cookie value it last got
            String sid = null;
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    part = part.trim();
                    if (part.startsWith(COOKIE + "=") && sessions.containsKey(part.substring(COOKIE.length() + 1))) {
                        sid = part.substring(COOKIE.length() + 1);
                    }
                }
            }
            if (sid == null) {
                sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            }
            ex.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + sid + "; path=/; HttpOnly");

            String method = ex.getRequestMethod();
            // the game writes base + path, and its base may end in "/" ("//x" would read as a host)
            String[] target = ex.getRequestURI().toString().split("\\?", 2);
            String path = target[0].replaceAll("/+", "/");
            Map<String, String> query = form(target.length > 1 ? target[1] : null);
            // as a web framework reads a request: the fields come from a body labelled as a form
            // (a multipart label without its boundary leaves none)
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> body = method.equals("POST") && type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new HashMap<String, String>();

            Matcher m = CONTRAPTION.matcher(path);
            if (method.equals("GET") && path.equals("/users/edit.xml")) {
                xml(ex, 200, status(sid, ""));
            } else if (method.equals("POST") && path.equals("/users/sign_in.xml")) {
                User u = users.get(body.getOrDefault("user[email]", ""));
                boolean ok = u != null && u.password.equals(body.get("user[password]"));
                signIn(sid, ok ? u : null);
                xml(ex, ok ? 200 : 401, status(sid, ""));
            } else if (method.equals("POST") && path.equals("/users.xml")) {
                String email = body.getOrDefault("user[email]", "").trim();
                String password = body.getOrDefault("user[password]", "");
                User u = null;
                if (!email.isEmpty() && !password.isEmpty() && !users.containsKey(email)) {
                    u = new User();
                    u.id = users.size() + 1;
                    u.email = email;
                    u.password = password;
                    u.name = email.indexOf('@') > 0 ? email.substring(0, email.indexOf('@')) : email;
                    users.put(email, u);
                }
                signIn(sid, u);
                xml(ex, u != null ? 200 : 422, status(sid, ""));
            } else if (method.equals("GET") && path.equals("/contraptions2_ds.xml")) {
                xml(ex, 200, status(sid, listing(ex, query.getOrDefault("search", ""), query.getOrDefault("s", "t"))));
            } else if (method.equals("POST") && path.equals("/contraptions2_ds.xml")) {
                boolean ok = sessions.containsKey(sid) && upload(body);
                xml(ex, ok ? 201 : sessions.containsKey(sid) ? 422 : 401, "<Response UploadSuccess=\"" + ok + "\"/>");
            } else if (method.equals("GET") && m.matches()) {
                int id = Integer.parseInt(m.group(1));
                Contraption c = id >= 1 && id <= contraptions.size() ? contraptions.get(id - 1) : null;
                if (c == null) {
                    xml(ex, 404, status(sid, ""));
                } else if (m.group(2) == null) {
                    // a Play or Import of this contraption
                    c.views++;
                    xml(ex, 200, status(sid, ""));
                } else if (m.group(2).equals("/file")) {
                    send(ex, 200, "text/plain; charset=utf-8", c.file);
                } else {
                    boolean png = c.picture.length > 0 && c.picture[0] == (byte) 0x89;
                    send(ex, 200, png ? "image/png" : "image/jpeg", c.picture);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=utf-8", "Bad request".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A failed sign-in or sign-up leaves the session signed out. */
    void signIn(String sid, User u) {
        if (u != null) {
            sessions.put(sid, u);
        } else {
            sessions.remove(sid);
        }
    }

    /** The contraption2_d[...] form of ShareContraptionPanel; the file and picture are base64 data URIs. */
    boolean upload(Map<String, String> f) {
        byte[] file = dataUri(f.get("contraption2_d[file]"));
        byte[] picture = dataUri(f.get("contraption2_d[picture]"));
        if (file == null || file.length == 0 || picture == null || picture.length == 0) {
            return false;
        }
        Contraption c = new Contraption();
        c.id = contraptions.size() + 1;
        c.title = f.getOrDefault("contraption2_d[content]", "");
        c.description = f.getOrDefault("contraption2_d[description]", "");
        c.skus = f.getOrDefault("contraption2_d[uses_skus]", "");
        c.gameVersion = f.getOrDefault("contraption2_d[game_version]", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.timestamp = format.format(new Date());
        c.file = file;
        c.picture = picture;
        contraptions.add(c);
        return true;
    }

    static byte[] dataUri(String value) {
        if (value == null || !value.startsWith("data:") || value.indexOf("base64,") < 0) {
            return null;
        }
        try {
            // Base64Coder.encodeLines breaks the text every 76 characters
            return Base64.getDecoder().decode(value.substring(value.indexOf("base64,") + 7).replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Rows whose title or description holds the search text (any case); "v" sorts by downloads, else newest first. */
    String listing(HttpExchange ex, String search, String order) {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/contraptions2_ds/";
        String needle = search.toLowerCase(Locale.ROOT);
        List<Contraption> rows = new ArrayList<>();
        for (Contraption c : contraptions) {
            if (c.title.toLowerCase(Locale.ROOT).contains(needle) || c.description.toLowerCase(Locale.ROOT).contains(needle)) {
                rows.add(c);
            }
        }
        if (order.equals("v")) {
            rows.sort((a, b) -> a.views != b.views ? b.views - a.views : b.id - a.id);
        } else {
            rows.sort((a, b) -> b.id - a.id);
        }
        StringBuilder sb = new StringBuilder("<ContraptionListing>");
        for (Contraption c : rows) {
            sb.append("<Contraption id=\"").append(c.id)
                    .append("\" content=\"").append(esc(c.title))
                    .append("\" description=\"").append(esc(c.description))
                    .append("\" urlpicture=\"").append(esc(base + c.id + "/picture"))
                    .append("\" urlfile=\"").append(esc(base + c.id + "/file"))
                    .append("\" viewcount=\"").append(c.views)
                    .append("\" timestamp=\"").append(c.timestamp).append('"');
            if (!c.gameVersion.isEmpty()) {
                sb.append(" gameversion=\"").append(esc(c.gameVersion)).append('"');
            }
            // no skus: the game's own default (the basic pack) applies
            if (!c.skus.isEmpty()) {
                sb.append(" skus=\"").append(esc(c.skus)).append('"');
            }
            sb.append("/>");
        }
        return sb.append("</ContraptionListing>").toString();
    }

    /** The reply root the game reads: SignedInStatus, the UserProfile when signed in, then more. */
    String status(String sid, String more) {
        User u = sessions.get(sid);
        StringBuilder sb = new StringBuilder("<Response><SignedInStatus>").append(u != null).append("</SignedInStatus>");
        if (u != null) {
            sb.append("<UserProfile><Email>").append(esc(u.email)).append("</Email><ID>").append(u.id)
                    .append("</ID><Name>").append(esc(u.name)).append("</Name></UserProfile>");
        }
        return sb.append(more).append("</Response>").toString();
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void xml(HttpExchange ex, int code, String xml) throws IOException {
        send(ex, code, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
