// Stand-in replacement of the app's back end, which can't be had here. It serves the app's API
// (HTTP on loopback) and the danmu WebSocket; every answer is computed from data.json and the in-memory state.
package mediaserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import javax.crypto.Cipher;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE_SIZE = 10, DANMU_PAGE_SIZE = 100;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final JsonObject state;
    private final PrivateKey key;
    private HttpServer http;
    private ExecutorService pool;
    private Danmu ws;

    public MediaServer() {
        this("stubs/server/mediaserver/data.json");
    }

    public MediaServer(String dataPath) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(r).getAsJsonObject();
            byte[] der = Base64.getDecoder().decode(state.get("private_key").getAsString());
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot load " + dataPath, e);
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8282;
        MediaServer s = new MediaServer().start(httpPort, wsPort);
        System.out.println("BASE_URL   " + s.baseUrl());
        System.out.println("SOCKET_URL " + s.socketUrl());
        Thread.currentThread().join();
    }

    public MediaServer start() throws IOException {
        return start(0, 0);
    }

    public MediaServer start(int httpPort, int wsPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        ws = new Danmu(new InetSocketAddress(lo, wsPort));
        ws.start();
        boolean up;
        try {
            up = ws.started.await(10, TimeUnit.SECONDS) && ws.failure == null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            up = false;
        }
        if (!up) {
            stop();
            throw new IOException("danmu socket did not start", ws.failure);
        }
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + ws.getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (ws != null) ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The live in-memory state; for tests only. Synchronize on it when changing it while the server runs. */
    public JsonObject state() {
        return state;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
            if (path.startsWith("media/")) {
                media(ex, path.substring("media/".length()));
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject out;
            synchronized (state) {
                out = api(path, p, base);
            }
            if (out == null) send(ex, 404, JSON, msg(0, "接口不存在"));
            else send(ex, 200, JSON, out);
        } catch (RuntimeException | GeneralSecurityException e) { // an I/O error (client gone) just ends the exchange
            send(ex, 500, JSON, msg(0, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, Map<String, String> p, String base) throws GeneralSecurityException {
        String token = p.get("token");
        boolean hasToken = token != null && !token.isEmpty();
        JsonObject user = hasToken && state.getAsJsonObject("tokens").has(token)
                ? user(state.getAsJsonObject("tokens").get(token).getAsInt()) : null;
        JsonObject v = video(num(p, "vod_id"));
        switch (path) {
            case "api/ssp_info":
                return ok(state.get("ssp").deepCopy());
            case "api/base_info": {
                JsonObject d = new JsonObject();
                d.addProperty("app_parse", base + "api/parse?url=");
                d.addProperty("app_share_url", base + "share");
                return ok(d);
            }
            case "api/vod_list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : page(state.getAsJsonArray("videos").asList(), num(p, "page"), PAGE_SIZE))
                    list.add(like(e.getAsJsonObject()));
                return ok(list);
            }
            case "api/advert": {
                JsonElement ad = state.getAsJsonObject("adverts").get(str(p, "position"));
                return ad == null ? msg(0, "暂无广告") : ok(ad.deepCopy());
            }
            case "api/vod_detail": {
                JsonObject vod = video(num(p, "id"));
                if (vod == null) return msg(0, "视频不存在");
                vod.addProperty("hits", vod.get("hits").getAsInt() + 1);
                return ok(detail(vod, user, base));
            }
            case "api/comment_list":
                return comments(v, user, num(p, "page"));
            case "api/comment_publish": {
                if (!hasToken) return msg(0, "请先登录");
                if (user == null) return stale();
                String content = str(p, "content");
                if (content.isEmpty()) return msg(0, "评论内容不能为空");
                if (v == null) return msg(0, "视频不存在");
                int pid = num(p, "pid");
                if (pid > 0) {
                    JsonObject parent = find("comments", "id", pid);
                    if (parent == null || parent.get("vod_id").getAsInt() != v.get("id").getAsInt())
                        return msg(0, "评论不存在");
                    // replies stay one level deep: a reply to a reply goes under the top-level comment
                    if (parent.get("pid").getAsInt() > 0) pid = parent.get("pid").getAsInt();
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", nextId("comments"));
                c.add("vod_id", v.get("id"));
                c.addProperty("pid", pid);
                c.add("uid", user.get("uid"));
                c.addProperty("content", content);
                c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                c.addProperty("zan", 0);
                c.add("imgs", new JsonArray());
                state.getAsJsonArray("comments").add(c);
                return msg(1, "评论成功");
            }
            case "api/comment_zan": {
                if (user == null) return stale();
                JsonObject c = find("comments", "id", num(p, "comment_id"));
                if (c == null) return msg(0, "评论不存在");
                int i = indexOf(user.getAsJsonArray("zans"), c.get("id").getAsInt());
                int zan = c.get("zan").getAsInt();
                if ("up".equals(p.get("type"))) {
                    if (i >= 0) return msg(0, "已经点过赞了");
                    user.getAsJsonArray("zans").add(c.get("id"));
                    c.addProperty("zan", zan + 1);
                    return msg(1, "点赞成功");
                }
                if ("down".equals(p.get("type"))) {
                    if (i < 0) return msg(0, "还没有点赞");
                    user.getAsJsonArray("zans").remove(i);
                    c.addProperty("zan", Math.max(0, zan - 1));
                    return msg(1, "取消点赞成功");
                }
                return msg(0, "参数错误");
            }
            case "api/actors":
                return v == null ? msg(0, "视频不存在") : ok(v.get("actors").deepCopy());
            case "api/collect_add":
            case "api/collect_delete": {
                if (user == null) return stale();
                if (v == null) return msg(0, "视频不存在");
                JsonArray collects = user.getAsJsonArray("collects");
                int i = indexOf(collects, v.get("id").getAsInt());
                if (path.equals("api/collect_add")) {
                    if (i >= 0) return msg(0, "已收藏");
                    collects.add(v.get("id"));
                    return msg(1, "收藏成功");
                }
                if (i < 0) return msg(0, "未收藏");
                collects.remove(i);
                return msg(1, "取消收藏成功");
            }
            case "api/buy_video": {
                if (user == null) return stale();
                if (v == null) return msg(0, "视频不存在");
                if (purchased(v, user)) return msg(1002, "已购买");
                if (v.get("vip_only").getAsBoolean()) return msg(0, "该视频仅限VIP观看");
                int price = v.get("need_points").getAsInt(), score = user.get("score").getAsInt();
                if (score < price) return msg(0, "积分不足");
                user.addProperty("score", score - price);
                user.getAsJsonArray("bought").add(v.get("id"));
                return msg(1, "购买成功");
            }
            case "api/vip_info":
                return ok(with(new JsonObject(), "vip_price", state.get("vip_price").deepCopy()));
            case "api/my_info": {
                if (user == null) return stale();
                return with(msg(1, "ok"), "result", copy(user, "vip", "score", "user_name", "avater", "uid"));
            }
            case "api/pass_word_url": {
                JsonElement src = state.getAsJsonObject("sources").get(str(p, "from"));
                boolean parse = src != null && src.getAsJsonObject().get("parse").getAsBoolean();
                return ok(new JsonPrimitive(parse ? encrypt(base + "api/parse?url=") : ""));
            }
            case "api/parse": {
                String page = str(p, "url");
                JsonElement known = state.getAsJsonObject("play_pages").get(page);
                if (known == null) return msg(0, "解析失败");
                JsonObject out = msg(1, "ok");
                out.addProperty("url", base + "media/" + known.getAsJsonObject().get("media").getAsString());
                out.addProperty("referer", page);
                out.add("agent", state.get("agent"));
                out.add("cookies", known.getAsJsonObject().get("cookies").deepCopy());
                return out;
            }
            case "api/danmu_list": {
                if (v == null) return msg(0, "视频不存在");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : state.getAsJsonArray("danmu")) {
                    JsonObject d = e.getAsJsonObject();
                    boolean after = d.get("id").getAsInt() > num(p, "danmu_id"); // only those newer than danmu_id
                    if (d.get("vod_id").getAsInt() == v.get("id").getAsInt() && after) list.add(d);
                }
                list.sort(Comparator.comparingInt((JsonObject d) -> d.get("time").getAsInt())
                        .thenComparingInt(d -> d.get("id").getAsInt()));
                JsonArray out = new JsonArray();
                for (JsonObject d : page(list, num(p, "page"), DANMU_PAGE_SIZE))
                    out.add(copy(d, "id", "content", "time", "color"));
                return ok(out);
            }
            case "api/danmu_save": {
                if (v == null) return msg(0, "视频不存在");
                if (str(p, "content").isEmpty()) return msg(0, "弹幕内容不能为空");
                addDanmu(v.get("id").getAsInt(), str(p, "content"), num(p, "time"), p.get("color"));
                return msg(1, "发送成功");
            }
            case "api/reward": {
                if (user == null) return stale();
                return addScore(user, state.get("reward_points").getAsInt(), "奖励成功");
            }
            case "api/movie_free": {
                if (user == null) return stale();
                if (user.get("free").getAsBoolean()) return msg(1002, "已领取");
                user.addProperty("free", true);
                return msg(1, "已获得免费资格");
            }
            case "api/complete_task": {
                if (user == null) return stale();
                JsonElement points = state.getAsJsonObject("tasks").get(str(p, "task_id"));
                if (points == null) return msg(0, "任务不存在");
                JsonArray done = user.getAsJsonArray("tasks");
                if (indexOf(done, num(p, "task_id")) >= 0) return msg(0, "任务已完成");
                done.add(num(p, "task_id"));
                return addScore(user, points.getAsInt(), "任务完成");
            }
            case "api/login": {
                String name = str(p, "user_name"), password = str(p, "password");
                for (JsonElement e : state.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (name.isEmpty() || password.isEmpty() || !name.equals(u.get("user_name").getAsString())
                            || !password.equals(u.get("password").getAsString())) continue;
                    String t = UUID.randomUUID().toString().replace("-", "");
                    state.getAsJsonObject("tokens").add(t, u.get("uid"));
                    return with(msg(1, "登录成功"), "data", with(copy(u, "user_name", "uid", "vip", "avater"),
                            "token", new JsonPrimitive(t)));
                }
                return msg(0, "用户名或密码错误");
            }
            case "api/need_film": {
                if (str(p, "name").isEmpty()) return msg(0, "请输入片名");
                JsonObject need = new JsonObject();
                need.addProperty("name", str(p, "name"));
                need.addProperty("uid", user == null ? 0 : user.get("uid").getAsInt());
                state.getAsJsonArray("needs").add(need);
                return msg(1, "提交成功");
            }
            default:
                return null;
        }
    }

    private JsonObject detail(JsonObject v, JsonObject user, String base) {
        JsonObject d = copy(v, "id", "name", "img", "score", "type", "msg", "hits", "info", "remarks", "movie",
                "need_points", "try_watch_time");
        StringBuilder playlist = new StringBuilder();
        JsonArray info = new JsonArray();
        JsonArray sources = v.getAsJsonArray("sources");
        for (int i = 0; i < sources.size(); i++) {
            JsonObject s = sources.get(i).getAsJsonObject();
            if (i > 0) playlist.append("$$$");
            JsonArray eps = s.getAsJsonArray("episodes");
            for (int j = 0; j < eps.size(); j++) {
                JsonArray ep = eps.get(j).getAsJsonArray();
                playlist.append(j > 0 ? "#" : "").append(ep.get(0).getAsString()).append('$')
                        .append(ep.get(1).getAsString().replace("{base}", base));
            }
            JsonObject src = state.getAsJsonObject("sources").getAsJsonObject(s.get("from").getAsString());
            if (src == null) continue; // a line with no info on record gets no player_info entry
            JsonObject pi = copy(src, "icon", "show");
            pi.add("from", s.get("from"));
            info.add(pi);
        }
        d.addProperty("playlist", playlist.toString());
        d.add("player_info", info);
        JsonArray likes = new JsonArray();
        for (JsonElement id : v.getAsJsonArray("likes")) {
            JsonObject other = video(id.getAsInt());
            if (other != null) likes.add(like(other));
        }
        d.add("likes", likes);
        d.addProperty("collect", user != null && has(user, "collects", v.get("id").getAsInt()));
        d.addProperty("purchase", purchased(v, user));
        d.addProperty("vip", user != null && user.get("vip").getAsBoolean());
        return d;
    }

    private JsonObject comments(JsonObject v, JsonObject user, int page) {
        if (v == null) return msg(0, "视频不存在");
        List<JsonObject> top = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            boolean ofVideo = c.get("vod_id").getAsInt() == v.get("id").getAsInt();
            if (ofVideo && c.get("pid").getAsInt() == 0) top.add(0, c); // newest first
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : page(top, page, PAGE_SIZE)) {
            JsonObject o = comment(c, user);
            JsonArray sub = new JsonArray();
            for (JsonElement e : state.getAsJsonArray("comments")) {
                JsonObject reply = e.getAsJsonObject();
                if (reply.get("pid").getAsInt() == c.get("id").getAsInt()) sub.add(comment(reply, user));
            }
            o.add("sub", sub);
            o.add("imgs", c.get("imgs").deepCopy());
            list.add(o);
        }
        return with(with(msg(1, "ok"), "total", new JsonPrimitive(top.size())), "list", list);
    }

    private JsonObject comment(JsonObject c, JsonObject user) {
        JsonObject o = copy(c, "id", "content", "time", "zan"), author = user(c.get("uid").getAsInt());
        o.add("user_portrait", author == null ? new JsonPrimitive("") : author.get("avater"));
        o.add("name", author == null ? new JsonPrimitive("游客") : author.get("user_name"));
        o.addProperty("is_zan", user != null && has(user, "zans", c.get("id").getAsInt()));
        return o;
    }

    private static JsonObject like(JsonObject v) {
        return copy(v, "id", "name", "img", "remarks");
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.get(k).deepCopy());
        return o;
    }

    /** Free for everyone (no points, not VIP-only) or bought by this user. */
    private static boolean purchased(JsonObject v, JsonObject user) {
        boolean free = v.get("need_points").getAsInt() == 0 && !v.get("vip_only").getAsBoolean();
        return free || user != null && has(user, "bought", v.get("id").getAsInt());
    }

    private JsonObject addScore(JsonObject user, int points, String message) {
        user.addProperty("score", user.get("score").getAsInt() + points);
        return with(msg(1, message), "score", user.get("score"));
    }

    private void addDanmu(int vodId, String content, int time, String color) {
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId("danmu"));
        d.addProperty("vod_id", vodId);
        d.addProperty("content", content);
        d.addProperty("time", time);
        d.addProperty("color", color == null || color.isEmpty() ? "#ffffff" : color);
        state.getAsJsonArray("danmu").add(d);
    }

    private String encrypt(String text) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 245) {
            byte[] block = c.doFinal(in, i, Math.min(245, in.length - i));
            out.write(block, 0, block.length);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---- media files: deterministic bytes of the size the data names ----

    private void media(HttpExchange ex, String name) throws IOException {
        JsonElement m;
        synchronized (state) {
            m = state.getAsJsonObject("media").get(name);
        }
        if (m == null) {
            send(ex, 404, JSON, msg(0, "文件不存在"));
            return;
        }
        boolean playlist = name.endsWith(".m3u8"); // its data value names its one segment, not a size
        // Unlike a real HLS playlist, whose entries come from the media, this one always lists
        // exactly one segment marked as 10 seconds long, whatever that segment's size.
        byte[] body = playlist ? ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10.0,\n" + m.getAsString() + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8)
                : bytes(name, m.getAsInt());
        String type = playlist ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t" : "video/mp4";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher r = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!r.matches() || r.group(1).isEmpty() && r.group(2).isEmpty()) {
            send(ex, 200, type, body);
            return;
        }
        String a = r.group(1), b = r.group(2); // "a-b", "a-" or the suffix "-b"
        long from = a.isEmpty() ? Math.max(0, body.length - Long.parseLong(b)) : Long.parseLong(a);
        long to = a.isEmpty() || b.isEmpty() ? body.length - 1 : Math.min(body.length - 1, Long.parseLong(b));
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, JSON, msg(0, "范围无效"));
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(ex, 206, type, Arrays.copyOfRange(body, (int) from, (int) to + 1));
    }

    /** .ts: MPEG-TS null packets; otherwise an MP4 'ftyp' box then a 'free' box over the rest. */
    static byte[] bytes(String name, int size) {
        byte[] b = new byte[size];
        long x = name.hashCode();
        // Unlike real video, every byte is first filled from a 64-bit linear congruential
        // generator seeded with the name's hashCode, so the same name and size always give the
        // same bytes; only the headers written below give the file a recognisable container.
        for (int i = 0; i < size; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        if (name.endsWith(".ts")) {
            // Each 188-byte packet whose first 4 bytes fit gets sync byte 0x47 and PID 0x1FFF, the
            // MPEG-TS null packet that demuxers discard, so unlike a real segment it carries no
            // audio or video; the fourth byte's low nibble counts 0-15 as the continuity counter.
            for (int i = 0; i + 4 <= size; i += 188) {
                b[i] = 0x47;
                b[i + 1] = 0x1F;
                b[i + 2] = (byte) 0xFF;
                b[i + 3] = (byte) (0x10 | (i / 188 & 15));
            }
        } else if (size >= 24) {
            // A 16-byte ftyp box (brand isom) is followed by a free box whose 32-bit size, size -
            // 16, spans the rest of the file; with no moov box the file has no tracks, unlike real
            // MP4 media. Files under 24 bytes keep only the generated bytes.
            byte[] head = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    (byte) ((size - 16) >>> 24), (byte) ((size - 16) >>> 16), (byte) ((size - 16) >>> 8),
                    (byte) (size - 16), 'f', 'r', 'e', 'e'};
            System.arraycopy(head, 0, b, 0, head.length);
        }
        return b;
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : GSON.toJson((JsonElement) body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (head) return;
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query-string params, then form-body params (UTF-8, application/x-www-form-urlencoded). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded"))
            decode(p, new String(body.toByteArray(), StandardCharsets.UTF_8));
        return p;
    }

    private static void decode(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return (int) Double.parseDouble(str(p, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean has(JsonObject o, String array, int v) {
        return indexOf(o.getAsJsonArray(array), v) >= 0;
    }

    private static int indexOf(JsonArray a, int v) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsInt() == v) return i;
        return -1;
    }

    private JsonObject find(String array, String key, int value) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String array) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray(array)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private JsonObject video(int id) {
        return find("videos", "id", id);
    }

    private JsonObject user(int uid) {
        return find("users", "uid", uid);
    }

    private static JsonObject msg(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return with(msg(1, "ok"), "data", data);
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static JsonObject stale() {
        return msg(2002, "登录已过期，请重新登录");
    }

    // ---- danmu socket: rooms are the vod_id a client joined with "init" ----

    private class Danmu extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Danmu(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null && started.getCount() > 0) {
                failure = e;
                started.countDown();
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) { }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

        @Override
        public void onMessage(WebSocket conn, String text) {
            String type, content;
            int vodId;
            try {
                JsonObject m = JsonParser.parseString(text).getAsJsonObject();
                type = m.has("type") ? m.get("type").getAsString() : "";
                vodId = m.has("vod_id") ? m.get("vod_id").getAsInt()
                        : conn.getAttachment() == null ? 0 : (Integer) conn.getAttachment();
                content = m.has("content") ? m.get("content").getAsString().trim() : "";
            } catch (RuntimeException e) {
                return; // not a message of ours
            }
            if (type.equals("init")) {
                conn.setAttachment(vodId);
                return;
            }
            if (!type.equals("text") || content.isEmpty()) return; // api/danmu_save stores it, with its play time
            JsonObject out = new JsonObject();
            out.addProperty("type", "text");
            out.addProperty("content", content);
            String json = GSON.toJson(out);
            for (WebSocket viewer : getConnections()) {
                if (Integer.valueOf(vodId).equals(viewer.getAttachment())) viewer.send(json);
            }
        }
    }
}
