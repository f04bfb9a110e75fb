// Stand-in for the app's servers, which can't be had: the backend (accounts, playlists, favourites, shares,
// streams by codes, purchase tokens, sample.m3u), the remote config, the decrypter rules, the ads config and
// the notifications. One small server on the JDK's own HTTP server, on 127.0.0.1. It keeps the users, tokens,
// playlists, favourites and shares that it is sent, in memory, and answers from them with the JSON shapes the
// app reads. The admin-side data (remote config, rules, ads, notifications, sample playlist) are the files
// beside this one. The app's code reaches it when the system property "iptv.server" holds its address.
// The admin may change keys of the served remote config (POST /configs/set_remote_config.php); that is kept too.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Folder of the admin-side data files. */
    static final File DATA = new File(System.getProperty("iptv.server.data", "stubs/server"));

    static class User {
        int id;
        String nickname, email, password, facebookId, token, purchaseToken = "";
        int type;
        final Set<String> favourites = new LinkedHashSet<>();
    }

    static class Playlist {
        int id, userId, type;
        String name, link, date, localFile = "";
    }

    private static HttpServer running;
    private final String base;
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    private final Map<Integer, byte[]> shares = new HashMap<>();
    private final Map<String, JsonObject> streams = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> keys = new ArrayList<>();
    private int lastUserId = 0, lastPlaylistId = 0;
    private JsonObject config;

    BackendServer(String base) {
        this.base = base;
    }

    /** Starts the server on the address of the property "iptv.server" (http://127.0.0.1:PORT) once per JVM. */
    public static synchronized void start() throws IOException {
        if (running != null) return;
        URI uri = URI.create(System.getProperty("iptv.server", "http://127.0.0.1:18089"));
        running = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        running.setExecutor(Executors.newCachedThreadPool());
        BackendServer server = new BackendServer("http://127.0.0.1:" + uri.getPort());
        running.createContext("/", server::handle);
        running.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (path.startsWith("/iptv/moved/")) { // a playlist that has moved: the client is sent on to its new place
            exchange.getResponseHeaders().set("Location", base + "/iptv/" + path.substring("/iptv/moved/".length()));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            Object answer = answer(path, query, form);
            if (answer == null) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path.endsWith(".m3u") || path.endsWith(".m3u8") ? "audio/x-mpegurl"
                        : path.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                if (!(answer instanceof JsonObject)) type = "text/plain; charset=utf-8";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JsonObject, a String, bytes of a file, or null when nothing is there. */
    Object answer(String path, Map<String, String> q, Map<String, String> f) throws IOException {
        switch (path) {
            case "/iptv/user/register_user.php":
                return register(f);
            case "/iptv/user/login.php":
                return login(f);
            case "/iptv/user/update_purchase_token.php": {
                User user = usersByToken.get(f.get("Token"));
                if (user == null) return failed("Invalid token");
                user.purchaseToken = f.get("PurchaseToken");
                return success();
            }
            case "/iptv/get_playlists.php":
                return getPlaylists(f);
            case "/iptv/add_playlist.php":
                return addPlaylist(f);
            case "/iptv/sync_playlist.php":
                return syncPlaylist(f);
            case "/iptv/rename_playlist.php": {
                User user = usersByToken.get(f.get("Token"));
                Playlist playlist = user == null ? null : ownPlaylist(user, Integer.parseInt(f.getOrDefault("ID", "0")));
                if (playlist == null) return failed(user == null ? "Invalid token" : "Playlist not found");
                playlist.name = f.get("Name");
                return success();
            }
            case "/iptv/delete_playlist.php":
                return deletePlaylist(f);
            case "/iptv/get_favourites.php": {
                User user = usersByToken.get(f.get("Token"));
                if (user == null) return failed("Invalid token");
                JsonObject result = success();
                result.add("FavChannels", channels(new ArrayList<>(user.favourites)));
                return result;
            }
            case "/iptv/add_favourites.php": {
                User user = usersByToken.get(f.get("Token"));
                if (user == null) return failed("Invalid token");
                for (String code : f.getOrDefault("Codes", "").split("\\|")) {
                    if (code.isEmpty()) continue;
                    if ("0".equals(f.get("Like"))) user.favourites.remove(code);
                    else user.favourites.add(code);
                }
                return success();
            }
            case "/iptv/get_streams_by_codes.php": {
                JsonObject result = success();
                List<String> codes = new ArrayList<>();
                for (String code : f.getOrDefault("Codes", "").split("\\|")) if (streams.containsKey(code)) codes.add(code);
                result.add("Channels", channels(codes));
                return result;
            }
            case "/iptv/sample.m3u":
                return read("sample.m3u").replace("${server}", base).getBytes(StandardCharsets.UTF_8);
            case "/configs/get_remote_config.php": {
                JsonObject result = new JsonObject();
                result.addProperty("Result", 1);
                result.addProperty("Config", config().toString());
                return result;
            }
            case "/configs/set_remote_config.php": {
                // The admin side: each field sent replaces that key of the served config.
                for (Map.Entry<String, String> e : f.entrySet()) {
                    if (e.getValue().matches("-?\\d+")) config().addProperty(e.getKey(), Integer.valueOf(e.getValue()));
                    else config().addProperty(e.getKey(), e.getValue());
                }
                JsonObject result = new JsonObject();
                result.addProperty("Result", 1);
                return result;
            }
            case "/ads/get_ads.php":
                return read("ads.json");
            case "/iptv/get_notifications.php":
                return read("notifications.json");
            case "/livemedia/tool/get_rules.php":
                return Base64.getEncoder().encodeToString(read("rules.json").getBytes(StandardCharsets.UTF_8));
        }
        // The streams' hosts: the sample playlist's /media/ streams (MPEG-TS), player pages that hand out
        // a stream's key for the token they show, and live:// master links that resolve to those pages.
        if (path.startsWith("/media/") && path.endsWith(".ts") && stream(path.substring(7, path.length() - 3)) != null
                && (!q.containsKey("key") || keys.contains(q.get("key")))) {
            byte[] ts = new byte[188 * 512];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;   // MPEG-TS null packets
                ts[i + 1] = 0x1f;
                ts[i + 2] = (byte) 0xff;
                ts[i + 3] = 0x10;
            }
            return ts;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stream = stream(name);
        if (path.startsWith("/live/")) {
            if (stream == null) return failed("No such stream");
            JsonObject result = success();
            result.add("Links", new JsonArray());
            result.getAsJsonArray("Links").add(base + "/watch/" + name);
            return result;
        }
        if (path.startsWith("/watch/") && stream != null) {
            // A player page: a token that the key request must bring back, and a script that builds
            // the stream's path.
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, name);
            String media = stream.substring(base.length());
            int half = media.length() / 2;
            return "<html><body><div id=\"player\" token=\"" + token + "\"></div><script>['"
                    + media.substring(half) + "', '" + media.substring(0, half) + "'].reverse().join('')</script></body></html>";
        }
        if (path.startsWith("/watch-key/")) {
            if (!name.equals(tokens.remove(f.getOrDefault("Token", "")))) return null;
            keys.add(UUID.randomUUID().toString().substring(0, 8));
            return keys.get(keys.size() - 1);
        }
        if (path.startsWith("/iptv/share/")) {
            String id = path.substring("/iptv/share/".length()).replace(".m3u", "");
            return id.matches("\\d+") ? shares.get(Integer.parseInt(id)) : null;
        }
        if (path.startsWith("/media/cast/")) {
            // An HLS stream to cast: the playlist cast/index.m3u8 and its .ts segments beside this file.
            File file = new File(DATA, path.substring("/media/".length()));
            return file.isFile() && !path.contains("..") ? Files.readAllBytes(file.toPath()) : null;
        }
        return null;
    }

    /** The remote config, read from config.json at its first use. */
    private JsonObject config() throws IOException {
        if (config == null) config = JsonParser.parseString(read("config.json")).getAsJsonObject();
        return config;
    }

    /** The URL of the sample playlist's stream /media/NAME.*, or null. */
    private String stream(String name) throws IOException {
        for (String line : read("sample.m3u").replace("${server}", base).split("\r?\n"))
            if (line.startsWith(base + "/media/" + name + ".")) return line;
        return null;
    }

    private Object register(Map<String, String> f) {
        String email = f.get("email");
        if (email == null || email.isEmpty() || f.get("password") == null) return reason("Email and password are required");
        if (!email.equals(f.get("confirm_email")) || !f.get("password").equals(f.get("confirm_password")))
            return reason("Confirmation does not match");
        if (usersByEmail.containsKey(email.toLowerCase())) return reason("This email is already registered");
        User user = newUser(0, f.get("nickname"), email);
        user.password = f.get("password");
        return success();
    }

    private Object login(Map<String, String> f) {
        User user;
        if ("0".equals(f.get("Type"))) {
            user = usersByEmail.get(String.valueOf(f.get("Email")).toLowerCase());
            if (user == null || user.type != 0 || !user.password.equals(f.get("Password")))
                return failed("Wrong email or password");
        } else if ("1".equals(f.get("Type")) && f.get("FacebookId") != null && !f.get("FacebookId").isEmpty()) {
            user = null;
            for (User u : usersByToken.values()) if (f.get("FacebookId").equals(u.facebookId)) user = u;
            if (user == null) {
                String name = f.getOrDefault("UserName", f.get("FacebookEmail"));
                user = newUser(1, name, f.get("FacebookEmail"));
                user.facebookId = f.get("FacebookId");
            }
        } else {
            return failed("No account given");
        }
        JsonObject json = new JsonObject();
        json.addProperty("UserId", user.id);
        json.addProperty("Nickname", user.nickname);
        json.addProperty("Fullname", user.nickname);
        json.addProperty("Email", user.email);
        json.addProperty("Avatar", "");
        json.addProperty("FacebookId", user.facebookId == null ? "" : user.facebookId);
        json.addProperty("Type", user.type);
        json.addProperty("Status", 1);
        json.addProperty("Token", user.token);
        json.addProperty("PurchaseToken", user.purchaseToken);
        JsonObject result = success();
        result.add("User", json);
        return result;
    }

    private User newUser(int type, String nickname, String email) {
        User user = new User();
        user.id = ++lastUserId;
        user.type = type;
        user.nickname = nickname;
        user.email = email;
        user.token = UUID.randomUUID().toString();
        if (type == 0) usersByEmail.put(email.toLowerCase(), user);
        usersByToken.put(user.token, user);
        return user;
    }

    private Object getPlaylists(Map<String, String> f) {
        User user = usersByToken.get(f.get("Token"));
        if (user == null) return failed("Invalid token");
        JsonArray array = new JsonArray();
        for (Playlist p : playlists.values()) {
            if (p.userId != user.id) continue;
            JsonObject json = new JsonObject();
            json.addProperty("id", p.id);
            json.addProperty("name", p.name);
            json.addProperty("link", p.link);
            json.addProperty("user_id", p.userId);
            json.addProperty("date", p.date);
            json.addProperty("type", p.type);
            json.addProperty("local_file", p.localFile);
            array.add(json);
        }
        JsonObject result = success();
        result.add("Playlist", array);
        return result;
    }

    private Object addPlaylist(Map<String, String> f) {
        User user = usersByToken.get(f.get("Token"));
        if (user == null) return failed("Invalid token");
        Playlist p = newPlaylist(user, f.get("Name"), 1);
        p.link = f.get("Link");
        p.date = f.getOrDefault("Date", p.date).replace("%20", " ");
        // Read on its own thread: this answer holds the lock, and the link may be on this server.
        new Thread(() -> {
            try (InputStream in = new URL(p.link).openStream()) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                synchronized (this) {
                    index(text);
                }
            } catch (IOException | IllegalArgumentException e) {
                // A link that can't be read yet is kept all the same; its streams are indexed when shared.
            }
        }).start();
        JsonObject result = success();
        result.addProperty("PlaylistId", p.id);
        return result;
    }

    private Object syncPlaylist(Map<String, String> f) {
        User user = usersByToken.get(f.get("Token"));
        if (user == null) return failed("Invalid token");
        String data = f.getOrDefault("Data", "");
        byte[] content = data.equals("#EXTM3U") ? data.getBytes(StandardCharsets.UTF_8)
                : Base64.getMimeDecoder().decode(data);
        Playlist p = ownPlaylist(user, Integer.parseInt(f.getOrDefault("Key", "0")));
        if (p == null) {
            p = newPlaylist(user, f.get("PlaylistName"), 0);
            p.localFile = f.get("File") == null || f.get("File").isEmpty() ? p.id + ".m3u" : f.get("File");
            p.link = base + "/iptv/share/" + p.id + ".m3u";
        }
        shares.put(p.id, content);
        index(new String(content, StandardCharsets.UTF_8));
        JsonObject result = success();
        result.addProperty("Key", f.get("Key"));
        result.addProperty("PlaylistLink", p.link);
        result.addProperty("PlaylistId", String.valueOf(p.id));
        result.addProperty("Date", p.date);
        return result;
    }

    private Object deletePlaylist(Map<String, String> f) {
        User user = usersByToken.get(f.get("Token"));
        if (user == null) return failed("Invalid token");
        String date = String.valueOf(f.get("Date")).replace("%20", " ");
        for (Playlist p : playlists.values()) {
            if (p.userId == user.id && date.equals(p.date)) {
                playlists.remove(p.id);
                shares.remove(p.id);
                return success();
            }
        }
        return failed("Playlist not found");
    }

    private Playlist newPlaylist(User user, String name, int type) {
        Playlist p = new Playlist();
        p.id = ++lastPlaylistId;
        p.userId = user.id;
        p.name = name;
        p.type = type;
        p.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        playlists.put(p.id, p);
        return p;
    }

    private Playlist ownPlaylist(User user, int id) {
        Playlist p = playlists.get(id);
        return p != null && p.userId == user.id ? p : null;
    }

    /** Keeps every stream of an M3U text under its code, md5 of its URL, as the app computes it. */
    private void index(String m3u) {
        String name = null, logo = "";
        for (String line : m3u.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                name = line.substring(line.lastIndexOf(',') + 1).trim();
                int at = line.indexOf("tvg-logo=\"");
                logo = at < 0 ? "" : line.substring(at + 10, line.indexOf('"', at + 10));
            } else if (name != null && line.contains("://")) {
                JsonObject stream = new JsonObject();
                stream.addProperty("link", md5(line));
                stream.addProperty("name", name);
                stream.addProperty("logo", logo);
                stream.addProperty("rescan", 0);
                stream.addProperty("lastOnline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                stream.addProperty("url", Base64.getEncoder().encodeToString(line.getBytes(StandardCharsets.UTF_8)));
                streams.put(md5(line), stream);
                name = null;
            }
        }
    }

    private JsonArray channels(List<String> codes) {
        JsonArray array = new JsonArray();
        for (String code : codes) {
            JsonObject stream = streams.get(code);
            if (stream != null) {
                array.add(stream);
            } else {
                JsonObject unknown = new JsonObject();
                unknown.addProperty("link", code);
                array.add(unknown);
            }
        }
        return array;
    }

    private static JsonObject success() {
        JsonObject json = new JsonObject();
        json.addProperty("Result", "Success");
        return json;
    }

    private static JsonObject failed(String reason) {
        JsonObject json = reason(reason);
        json.addProperty("Result", "Failed");
        return json;
    }

    /** A refusal with no "Result" key: the sign-up reads any "Result" as done. */
    private static JsonObject reason(String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("Reason", reason);
        return json;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
