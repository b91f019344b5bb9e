/*
 * Stand-in for the app's servers, for tests and local runs. It is NOT the real server: a small
 * in-process HTTP server (JDK com.sun.net.httpserver + Gson) that keeps its state in memory, seeded
 * from seed.json beside it, and answers in the shapes the app's beans read.
 *
 * The app keeps its hosts as written; start() points the JVM proxy setting (http.proxyHost /
 * http.proxyPort) at this server, which reads the absolute URI of each proxied request (the Host
 * header as a fallback) and dispatches on host + path:
 *   api.release.example, api.develop.example   the app API (BaseBean replies, code 0 = success)
 *   appapi.example                              the hospital AP box: ap.html, ap_jsonp.html, get_mac.html
 *   dpa.example                                 public-IP lookup (answers the caller's own address)
 *   mobileapi.host.example                      news (BaseBean2)
 *   portal.release.example, portal.test.example WeChat public-account lookup /app/toPortalFinish; the URL
 *                                               it hands out (/app/wxFollow) stands in for following the
 *                                               account inside WeChat: fetching it authorises the phone
 *   ad.example                                  ad server /ssp/ad, /ssp/ads; tracking URLs /track/... (counted)
 *   any host /img/<name>.png, /files/<name>     solid-colour PNGs (a colour per name), small download files
 *   invite.example, www.*.example               tiny HTML pages; invite.example/.../accept?uid&phone&code
 *                                               registers an invited friend
 * SMS codes are "sent" by printing them to System.out. Unknown host or path: 404.
 *
 * Test API: Backend.start(), port(), smsCode(phone), count(path), logged(path), requests(), stop(); plus
 * delay(path, millis): requests to that path are answered that much later; reply(path, status, body): requests
 * to that path get this answer instead, as a broken server gives it (a null body ends that); setWifi(ssid): the
 * network the phone is on as the AP box sees it (default: the first seeded AP's SSID; a non-hospital SSID or
 * null makes ap.html answer the all-zero AP).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String IMG = "http://img.stand-in.example/img/";
    private static final String ZERO_SN = "000000000000";

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();

    // ---- state
    private String wifiSsid;
    private final Map<String, String> sms = new HashMap<>();          // phone -> last code sent
    private final Set<String> smsUsed = new HashSet<>();              // phones whose last code was used
    private final Map<String, User> users = new LinkedHashMap<>();    // uid -> user
    private final Map<String, Auth> auths = new HashMap<>();          // mac|sn -> Wi-Fi authorisation
    private final Map<String, String> macSn = new HashMap<>();        // mac -> AP it switched to
    private final Map<String, String> macUid = new HashMap<>();       // mac -> uid seen with it
    private final Map<String, String[]> follows = new HashMap<>();    // wxFollow key -> {mac, sn}
    private final Set<String> wxCodes = new HashSet<>();              // WeChat sign-in codes used
    private final Map<String, Integer> stock = new HashMap<>();       // goods id -> stock
    private final Map<String, Order> orders = new LinkedHashMap<>();  // order id -> order
    private final Map<String, List<JsonElement>> logs = new HashMap<>(); // /data/* and uploadRegId bodies
    private final Map<String, Integer> counters = new HashMap<>();    // ad tracking, wake-ups, use time
    private final List<String> requests = new ArrayList<>();          // "host/path {params} body" of each request
    private final Map<String, Long> delays = new ConcurrentHashMap<>(); // path -> millis before it is answered
    private final Map<String, Out> replies = new ConcurrentHashMap<>(); // path -> fixed answer in place of its own
    private int seq = 1000;

    static final class User {
        String uid, phone, nickname = "", headImgUrl = "", province = "", city = "", provinceDec = "", cityDec = "";
        String wxNickname = "", wxHead = "", inviter, lastSign = "";
        Integer sex;
        long birthday;
        int score, authLevel, streak;
        boolean appLogin, bindWx, inviteTaken;
        final List<Done> done = new ArrayList<>();
        final List<Map<String, Object>> ledger = new ArrayList<>();
        final List<Map<String, Object>> cash = new ArrayList<>();
        final Map<String, Map<String, Object>> addrs = new LinkedHashMap<>();
    }

    static final class Done {
        final int task; final String day; boolean taken;
        Done(int task, String day) { this.task = task; this.day = day; }
    }

    static final class Auth {
        int level; long end; String phone = "", type = "", toast = "";
    }

    static final class Order {
        String uid; Map<String, Object> bean; final List<Map<String, Object>> track = new ArrayList<>();
    }

    private Backend(JsonObject seed) throws IOException {
        this.seed = seed;
        wifiSsid = str(seed.getAsJsonArray("aps").get(0), "ssid");
        for (JsonElement g : seed.getAsJsonArray("goods")) stock.put(str(g, "id"), num(g, "stock"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    // ---------------------------------------------------------------- test API

    public static Backend start() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/backend/backend/seed.json"));
        JsonObject seed;
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        Backend b = new Backend(seed);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        System.out.println("[backend] stand-in listening on 127.0.0.1:" + b.port());
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How often a counted path (ad tracking /track/...) or counter was hit. */
    public synchronized int count(String name) {
        return count(name, 0);
    }

    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    public void delay(String path, long millis) {
        delays.put(path, millis);
    }

    public void reply(String path, int status, String body) {
        if (body == null) replies.remove(path);
        else replies.put(path, new Out(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    public synchronized void setWifi(String ssid) {
        wifiSsid = ssid;
    }

    /** Bodies logged under a path (/app/uploadRegId, /data/...), oldest first. */
    public synchronized List<JsonElement> logged(String path) {
        return new ArrayList<>(log(path));
    }

    /** Every request so far, oldest first, as "host/path {name=value, ...}" (query and form parameters) and its JSON body. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static final class Req {
        String host, path, remote;
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();

        String s(String k) {
            String v = q.get(k);
            if (v != null) return v;
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int def) {
            try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
        }

        boolean b(String k) { return "true".equals(s(k)) || "1".equals(s(k)); }
    }

    static final class Out {
        final int status; final String type; final byte[] data;
        Out(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req();
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(uri.getRawQuery(), r.q);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) r.body = new JsonParser().parse(body).getAsJsonObject();
            else if (body.contains("=")) parseForm(body, r.q);
            Thread.sleep(delays.getOrDefault(r.path, 0L));
            synchronized (this) {
                requests.add(r.host + r.path + " " + r.q + (r.body.size() == 0 ? "" : " " + r.body));
                out = replies.containsKey(r.path) ? replies.get(r.path) : route(r);
            }
            if (out == null) out = new Out(404, "text/plain; charset=UTF-8", ("no such page: " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Out(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.data.length == 0 ? -1 : out.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.data);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            if (!into.containsKey(k)) into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Out json(Object o) {
        return new Out(200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Out ok(Object biz) {
        return json(m("code", 0, "message", "ok", "bizContent", biz));
    }

    private static Out fail(String message) {
        return json(m("code", 1, "message", message));
    }

    /** One page of a list, with the list's full size as total; base is the number of the first page. */
    private static Out page(List<?> all, Req r, int base) {
        int size = Math.max(1, r.i("pageSize", 20)), from = Math.max(0, (r.i("pageNo", base) - base) * size);
        List<?> slice = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return json(m("code", 0, "message", "ok", "bizContent", slice, "total", all.size()));
    }

    private static Out html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Out(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- routing

    private Out route(Req r) throws IOException {
        if (r.path.startsWith("/img/") && r.path.endsWith(".png")) {
            String name = r.path.substring(5, r.path.length() - 4);
            return new Out(200, "image/png", png(name, r.i("w", 96), r.i("h", 96)));
        }
        if (r.path.startsWith("/files/") && r.path.length() > 7)
            return new Out(200, "application/octet-stream", ("stand-in file " + r.path.substring(7) + "\n").getBytes(StandardCharsets.UTF_8));
        switch (r.host) {
            case "api.release.example":
            case "api.develop.example":
                return api(r);
            case "appapi.example":
                return apBox(r);
            case "dpa.example":
                // The server listens on loopback only, so the caller's address here is a loopback
                // address, not the public address a real public-IP lookup reports.
                return "/webapi/data/service/ip".equals(r.path) ? json(m("data", m("ip", r.remote))) : null;
            case "mobileapi.host.example":
                return "/hos/health/my_health_list_v3.json".equals(r.path) ? news(r) : null;
            case "portal.release.example":
            case "portal.test.example":
                return portal(r);
            case "ad.example":
                return ads(r);
            case "invite.example":
                return invite(r);
            default:
                return r.host.startsWith("www.") && r.host.endsWith(".example") ? webPage(r) : null;
        }
    }

    private Out api(Req r) {
        User u = users.get(r.s("uid"));
        switch (r.path) {
            // -- app configuration and logs
            case "/app/getConfigs": return ok(seed.get("configs"));
            case "/app/getTaskSwitch": return ok(str(seed.get("configs"), "taskSwitch"));
            case "/app/getSingleImage": {
                JsonElement op = seed.getAsJsonObject("operation").get(r.s("application"));
                if (op == null) return fail("no image for application " + r.s("application"));
                return ok(m("sw", str(op, "sw"), "imageUrl", IMG + str(op, "image") + ".png", "clickUrl", str(op, "clickUrl")));
            }
            case "/app/getThreeImageUrl": {
                List<Object> list = new ArrayList<>();
                for (JsonElement c : seed.getAsJsonArray("courseImages"))
                    list.add(m("application", str(c, "application"), "type", str(c, "type"), "imageUrl", IMG + str(c, "image") + ".png"));
                return ok(list);
            }
            case "/app/getAppVersion": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("url", files() + str(v, "filename"));
                v.addProperty("isdownload", 1);
                return ok(v);
            }
            case "/app/uploadRegId":
            case "/data/upLoadErrorMsg":
            case "/data/userInfo":
            case "/data/behaviorLog":
                log(r.path).add(r.body);
                return ok(null);
            case "/app/upLoadUseTime":
                return ok(String.valueOf(count("useTime", r.i("useTime", 0))));
            case "/app/openNetForWakeUp":
                count("wakeUps", 1);
                return ok(true);
            case "/ydH5/load": return ok(str(seed, "findUrl"));
            // -- Wi-Fi
            case "/hospital/ssid": return hospitalSsids(r.s("ssids"));
            case "/wifi_user/switch_network": return switchNetwork(r.s("mac"), r.s("sn"));
            case "/wifi_user/status": return status(r, u);
            case "/wifi_user/audit": return audit(r.s("mac"), r.s("sn"), r.s("phone"));
            // -- account
            case "/wifi_user/msg_send": return sendSms(r.s("phone"));
            case "/wifi_user/msg_auth": return msgAuth(r);
            case "/wifi_user/register_msg_auth": return login(r.s("phone"), r.s("code"));
            case "/wifi_user/info": return u == null ? fail("user not found") : ok(userBean(u));
            case "/wifi_user/register_user_update":
            case "/wifi_user/user_update": return updateUser(r, u);
            case "/wifi_user/area": return ok(seed.get("areas"));
            case "/weixinAuth/getWxInfo": return wxInfo(r.s("code"), u);
            // -- sign-in, tasks, score
            case "/sgin/has_sgined": return ok(u != null && u.lastSign.equals(day(0)));
            case "/sgin/do": return sign(u);
            case "/sgin/info": return signInfo(u);
            case "/app_task/today_task": return todayTasks(r, u);
            case "/app_task/finished": return finishedTasks(u);
            case "/app_task/take_score": return takeScore(u, r.i("id", -1));
            case "/app_task/has_done": {
                if (u == null) return fail("user not found");
                JsonObject t = task(r.i("taskId", -1));
                if (t == null) return fail("no such task");
                return markDone(u, t) ? ok(str(t, "name")) : fail("task already done");
            }
            case "/score/getUserScore": return u == null ? fail("user not found") : ok(u.score);
            case "/score/getScoreDetailList": return u == null ? fail("user not found") : page(u.ledger, r, 1);
            case "/score/getCashRecord": return u == null ? fail("user not found") : page(u.cash, r, 1);
            case "/score/getScoreInfo": return scoreInfo(u);
            case "/score/doScoreCash": return doScoreCash(u, r.i("cash", 0));
            case "/wifi_user/friend_list": return u == null ? fail("user not found") : page(friends(u), r, 1);
            case "/wifi_user/hasInviteReward": {
                if (u == null) return ok(false);
                for (User f : users.values()) if (u.uid.equals(f.inviter) && process(f) == 1) return ok(true);
                return ok(false);
            }
            case "/wifi_user/take_invite_award": return takeInviteAward(u, users.get(r.s("fid")));
            // -- mall
            case "/goods/list":
            case "/goods/hot/list": {
                List<Object> list = new ArrayList<>();
                for (JsonElement g : seed.getAsJsonArray("goods"))
                    if (r.path.equals("/goods/list") || g.getAsJsonObject().get("hot").getAsBoolean()) list.add(goodsBean(g));
                return r.path.equals("/goods/list") ? page(list, r, 1) : ok(list);
            }
            case "/goods/detail": return goodsDetail(goods(r.s("id")), u);
            case "/order/exchange": return exchange(u, goods(r.s("goodsId")), r.s("addressId"));
            case "/order/list": {
                if (u == null) return fail("user not found");
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) if (o.uid.equals(u.uid)) list.add(0, o.bean);
                return page(list, r, 1);
            }
            case "/order/detail": {
                Order o = order(r.s("id"));
                return o == null ? fail("no such order") : ok(o.bean);
            }
            case "/order/track/list": {
                Order o = order(r.s("id"));
                return o == null ? fail("no such order") : ok(o.track);
            }
            case "/order/confirm": {
                Order o = order(r.s("orderId"));
                if (o == null || u == null || !o.uid.equals(u.uid)) return fail("no such order");
                if (!Integer.valueOf(3).equals(o.bean.get("orderStatus"))) return fail("order is not waiting for receipt");
                o.bean.put("orderStatus", 4);
                o.track.add(0, m("content", texts().getAsJsonArray("tracks").get(3).getAsString(), "msgTime", time(System.currentTimeMillis())));
                return ok(null);
            }
            case "/address/list": return u == null ? fail("user not found") : page(new ArrayList<>(u.addrs.values()), r, 1);
            case "/address/detail": {
                User owner = addressOwner(r.s("id"));
                return owner == null ? fail("no such address") : ok(owner.addrs.get(r.s("id")));
            }
            case "/address/remove": {
                User owner = addressOwner(r.s("id"));
                if (owner == null) return fail("no such address");
                owner.addrs.remove(r.s("id"));
                return ok(null);
            }
            case "/address/modify": return modifyAddress(r, u);
            case "/address/link/list": return regions(r.i("code", 0), r.i("grade", 1));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- Wi-Fi

    private JsonObject ap(String key, String value) {
        for (JsonElement a : seed.getAsJsonArray("aps"))
            if (value != null && value.equals(str(a, key))) return a.getAsJsonObject();
        return null;
    }

    private Out apBox(Req r) {
        JsonObject a = ap("ssid", wifiSsid);
        Map<String, Object> bean = m("ap", m("station_id", a == null ? "" : str(a, "station"),
                "station_name", a == null ? "" : str(a, "name"), "ap_sn", a == null ? ZERO_SN : str(a, "sn")));
        switch (r.path) {
            case "/ap.html": return json(bean);
            case "/ap_jsonp.html": {
                String cb = r.s("callback").isEmpty() ? "callback" : r.s("callback");
                return new Out(200, "application/javascript; charset=UTF-8", (cb + "(" + GSON.toJson(bean) + ")").getBytes(StandardCharsets.UTF_8));
            }
            case "/get_mac.html": {
                // The AP box sees the phone's MAC; here one is derived from the caller's address.
                byte[] ip = new InetSocketAddress(r.remote, 0).getAddress().getAddress();
                StringBuilder mac = new StringBuilder("02:00");
                for (int i = ip.length - 4; i < ip.length; i++) mac.append(String.format(":%02x", ip[i]));
                return json(m("mac", mac.toString()));
            }
            default: return null;
        }
    }

    private Out hospitalSsids(String ssids) {
        // Answers with the separator the app used (its symbol_comma string).
        String sep = ssids.contains("\uff0c") ? "\uff0c" : ",";
        Set<String> found = new LinkedHashSet<>();
        for (String s : ssids.split(sep)) if (ap("ssid", s) != null) found.add(s);
        StringBuilder out = new StringBuilder();
        for (String s : found) out.append(out.length() == 0 ? "" : sep).append(s);
        return ok(out.toString());
    }

    private Auth auth(String mac, String sn) {
        Auth a = auths.get(mac + "|" + sn);
        if (a == null) auths.put(mac + "|" + sn, a = new Auth());
        if (a.level > 0 && System.currentTimeMillis() > a.end) {
            a.level = 0;
            a.toast = texts().get("expired").getAsString();
        }
        return a;
    }

    /** Raises the authorisation of mac at sn to level (2 online, 3 accelerated) and records it for the user. */
    private void grant(String mac, String sn, int level, String type) {
        Auth a = auth(mac, sn);
        if (level > a.level || level == 3) {
            a.end = System.currentTimeMillis() + 3600_000L * seed.get(level == 3 ? "speedHours" : "authHours").getAsInt();
            a.level = level;
            a.type = type;
        }
        User u = users.get(macUid.get(mac));
        if (u == null) u = userByPhone(a.phone);
        if (u != null) u.authLevel = Math.max(u.authLevel, a.level);
    }

    private Out switchNetwork(String mac, String sn) {
        JsonObject to = ap("sn", sn);
        if (to == null || mac.isEmpty()) return fail("unknown AP or MAC");
        String from = macSn.put(mac, sn);
        // Moving between APs of one hospital keeps the authorisation.
        if (from != null && !from.equals(sn) && ap("sn", from) != null && str(ap("sn", from), "station").equals(str(to, "station"))) {
            Auth old = auth(mac, from), now = auth(mac, sn);
            if (old.level > now.level) {
                now.level = old.level; now.end = old.end; now.type = old.type; now.phone = old.phone;
            }
        }
        return ok(null);
    }

    private Out status(Req r, User u) {
        JsonObject a = ap("sn", r.s("sn"));
        String[] msgs = GSON.fromJson(texts().get("status"), String[].class);
        if (a == null) return ok(m("status", "0", "statusMsg", msgs[0], "hasNo", false));
        String mac = r.s("mac");
        if (u != null) macUid.put(mac, u.uid);
        Auth au = auth(mac, r.s("sn"));
        if (u != null) u.authLevel = Math.max(u.authLevel, au.level);
        String steps = str(a, "steps");
        if (r.q.containsKey("hasWechat") && !r.b("hasWechat")) steps = steps.replaceAll("(^|,)1(?=,|$)", "").replaceAll("^,", "");
        String toast = au.toast;
        au.toast = "";
        boolean audit = "1".equals(str(a, "authType"));
        return ok(m("status", au.level == 0 ? "1" : String.valueOf(au.level), "statusMsg", msgs[Math.max(1, au.level)],
                "nextOperator", au.level == 0 ? steps : "1", "authEndTime", au.level == 0 ? "" : time(au.end),
                "authType", au.type, "authUrl", audit ? "http://" + r.host + "/wifi_user/audit" : "",
                "hospitalAuthType", str(a, "authType"), "phone", au.phone, "hasNo", a.get("hasNo").getAsBoolean(), "toastMsg", toast));
    }

    /** The audit URL that status hands out: a phone verified for this mac and AP puts it online. */
    private Out audit(String mac, String sn, String phone) {
        if (ap("sn", sn) == null) return fail("unknown AP");
        Auth a = auth(mac, sn);
        if (phone.isEmpty() || !phone.equals(a.phone)) return fail("phone not verified on this network");
        grant(mac, sn, 2, "2");
        return ok(null);
    }

    private Out portal(Req r) throws UnsupportedEncodingException {
        if ("/app/toPortalFinish".equals(r.path)) {
            JsonObject a = ap("sn", r.s("sn"));
            if (a == null || r.s("mac").isEmpty()) return fail("not on a hospital network");
            if (!a.get("hasNo").getAsBoolean()) return fail("this hospital has no public account");
            String key = r.s("series_key").isEmpty() ? String.valueOf(++seq) : r.s("series_key");
            follows.put(key, new String[]{r.s("mac"), r.s("sn")});
            if (users.containsKey(r.s("uid"))) macUid.put(r.s("mac"), r.s("uid"));
            return ok(m("url", "http://" + r.host + "/app/wxFollow?key=" + URLEncoder.encode(key, "UTF-8")));
        }
        if ("/app/wxFollow".equals(r.path)) {
            String[] f = follows.remove(r.s("key"));
            if (f == null) return html(404, "Link expired", "<p>This follow link is unknown or was used.</p>");
            // Following the account puts an unauthorised phone online and accelerates an online one.
            grant(f[0], f[1], auth(f[0], f[1]).level == 0 ? 2 : 3, "1");
            return html(200, "Followed", "<p>Public account followed; Wi-Fi status: " + auth(f[0], f[1]).level + "</p>");
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    private User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User newUser(String phone) {
        User u = new User();
        u.uid = "u" + (++seq);
        u.phone = phone;
        users.put(u.uid, u);
        return u;
    }

    private Out sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("invalid phone number");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, code);
        smsUsed.remove(phone);
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return ok(null);
    }

    /** Checks a code once: a wrong code, or one already used, is refused. */
    private String useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(sms.get(phone))) return "wrong verification code";
        if (!smsUsed.add(phone)) return "verification code already used";
        return null;
    }

    private Out msgAuth(Req r) {
        String phone = r.s("phone"), mac = r.s("mac"), sn = r.s("sn");
        JsonObject a = ap("sn", sn);
        if (a == null) return fail("not on a hospital network");
        String err = useCode(phone, r.s("code"));
        if (err != null) return fail(err);
        auth(mac, sn).phone = phone;
        User u = userByPhone(phone);
        if (u != null) macUid.put(mac, u.uid);
        // Hospitals without an audit step put the phone online as soon as it is verified.
        if (!"1".equals(str(a, "authType"))) grant(mac, sn, 2, "2");
        return ok(null);
    }

    private Out login(String phone, String code) {
        String err = useCode(phone, code);
        if (err != null) return fail(err);
        User u = userByPhone(phone);
        if (u == null) u = newUser(phone);
        u.appLogin = true;
        doneByLevel(u, 2);
        return ok(userBean(u));
    }

    private Map<String, Object> userBean(User u) {
        JsonObject loginTask = taskByLevel(2);
        boolean taken = false;
        for (Done d : u.done) taken |= d.taken && loginTask != null && d.task == loginTask.get("id").getAsInt();
        return m("uid", u.uid, "headImgUrl", u.headImgUrl, "phone", u.phone, "sex", u.sex, "birthday", u.birthday,
                "province", u.province, "city", u.city, "nickname", u.nickname, "cityDec", u.cityDec, "provinceDec", u.provinceDec,
                "score", u.score, "wxNickname", u.wxNickname, "hasTakeLoginScore", taken,
                "loginScore", loginTask == null ? 0 : loginTask.get("score").getAsInt());
    }

    private Out updateUser(Req r, User u) {
        if (u == null) return fail("user not found");
        if (!r.s("sex").isEmpty()) u.sex = r.i("sex", 0);
        if (r.path.endsWith("/user_update")) {
            u.birthday = (long) Double.parseDouble(r.s("birthday").isEmpty() ? "0" : r.s("birthday"));
            if (!r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
            if (!r.s("headImgUrl").isEmpty()) u.headImgUrl = r.s("headImgUrl");
            u.province = r.s("province");
            u.city = r.s("city");
            u.provinceDec = "";
            u.cityDec = "";
            for (JsonElement p : seed.getAsJsonArray("areas"))
                if (str(p, "v_code").equals(u.province)) {
                    u.provinceDec = str(p, "v_name");
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("child"))
                        if (str(c, "v_code").equals(u.city)) u.cityDec = str(c, "v_name");
                }
            if (r.b("completed")) doneByLevel(u, 5);
        }
        return ok(userBean(u));
    }

    /** The WeChat sign-in stand-in: a code stands for the WeChat user derived from it, and is good once. */
    private Out wxInfo(String code, User u) {
        if (u == null) return fail("user not found");
        // Any non-empty string passes as a code and it never expires, only reuse is refused;
        // WeChat's own sign-in codes are issued by WeChat and short-lived.
        if (code.isEmpty() || !wxCodes.add(code)) return fail("invalid or used WeChat code");
        String openId = Integer.toHexString(code.hashCode());
        u.bindWx = true;
        u.wxNickname = String.format(texts().get("wxNickname").getAsString(), openId.substring(Math.max(0, openId.length() - 4)));
        u.nickname = u.wxNickname;
        u.wxHead = IMG + "wx_" + openId + ".png";
        return ok(m("result", true, "nickname", u.wxNickname, "headimgurl", u.wxHead));
    }

    private Out invite(Req r) {
        if (!r.path.endsWith("/accept"))
            return html(200, "Invite friends", "<form action=\"/internetassistant/accept\">Phone <input name=\"phone\"> Code "
                    + "<input name=\"code\"><input type=\"hidden\" name=\"uid\" value=\"" + r.s("uid") + "\"><button>Join</button></form>");
        User inviter = users.get(r.s("uid"));
        if (inviter == null) return html(400, "Invite failed", "<p>Unknown inviter.</p>");
        String err = useCode(r.s("phone"), r.s("code"));
        if (err != null) return html(400, "Invite failed", "<p>" + err + "</p>");
        if (userByPhone(r.s("phone")) != null) return html(409, "Invite failed", "<p>Phone already registered.</p>");
        newUser(r.s("phone")).inviter = inviter.uid;
        return html(200, "Joined", "<p>Registered; log in to the app to go on.</p>");
    }

    /** Invited friend's progress: 0 award taken, 1 award ready, 2 not logged in, 3 not online, 4 not accelerated. */
    private static int process(User f) {
        return f.inviteTaken ? 0 : !f.appLogin ? 2 : f.authLevel >= 3 ? 1 : f.authLevel == 2 ? 4 : 3;
    }

    /** Invited friends; one who has not bound WeChat (no nickname) is named by the masked phone. */
    private List<Object> friends(User u) {
        List<Object> list = new ArrayList<>();
        for (User f : users.values())
            if (u.uid.equals(f.inviter))
                list.add(m("nickName", f.nickname.isEmpty() ? f.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : f.nickname, "fid", f.uid, "imgUrl", f.headImgUrl.isEmpty() ? IMG + "avatar_" + f.uid + ".png" : f.headImgUrl, "process", process(f)));
        return list;
    }

    private Out takeInviteAward(User u, User f) {
        if (u == null || f == null || !u.uid.equals(f.inviter)) return fail("no such friend");
        if (process(f) != 1) return fail(f.inviteTaken ? "award already taken" : "friend has not finished yet");
        f.inviteTaken = true;
        int award = seed.get("inviteAward").getAsInt();
        addScore(u, award, texts().get("invite").getAsString());
        return ok(award);
    }

    // ---------------------------------------------------------------- sign-in, tasks, score

    private void addScore(User u, int delta, String name) {
        u.score += delta;
        u.ledger.add(0, m("createTime", System.currentTimeMillis(), "name", name, "addLess", delta > 0 ? 1 : 0, "scoreNum", Math.abs(delta)));
    }

    /** Days signed in a row that still count: today's or yesterday's run, restarting after a full week. */
    private static int streak(User u) {
        return u.lastSign.equals(day(0)) || u.lastSign.equals(day(-1)) && u.streak < 7 ? u.streak : 0;
    }

    private Out sign(User u) {
        if (u == null) return fail("user not found");
        if (u.lastSign.equals(day(0))) return fail("already signed in today");
        u.streak = streak(u) + 1;
        u.lastSign = day(0);
        int add = seed.getAsJsonArray("signScores").get(u.streak - 1).getAsInt();
        addScore(u, add, texts().get("sign").getAsString());
        return ok(m("add", add));
    }

    private Out signInfo(User u) {
        int s = u == null ? 0 : streak(u);
        boolean today = u != null && u.lastSign.equals(day(0));
        List<Object> days = new ArrayList<>();
        JsonArray scores = seed.getAsJsonArray("signScores");
        for (int i = 0; i < scores.size(); i++)
            days.add(m("dayn", String.format(texts().get("signDay").getAsString(), i + 1), "score", scores.get(i).getAsInt(),
                    "signed", i < s, "isBlack", i == (today ? s - 1 : s)));
        return ok(m("score", u == null ? 0 : u.score, "signInfo", days));
    }

    private JsonObject task(int id) {
        for (JsonElement t : seed.getAsJsonArray("tasks")) if (t.getAsJsonObject().get("id").getAsInt() == id) return t.getAsJsonObject();
        return null;
    }

    private JsonObject taskByLevel(int level) {
        for (JsonElement t : seed.getAsJsonArray("tasks")) if (num(t, "taskBaseLevel") == level) return t.getAsJsonObject();
        return null;
    }

    /** A task with perUserTotal counts over all time, any other per day (perUserDay, at least once). */
    private static boolean full(User u, JsonObject t) {
        int total = num(t, "perUserTotal"), n = 0;
        for (Done d : u.done) if (d.task == num(t, "id") && (total > 0 || d.day.equals(day(0)))) n++;
        return n >= (total > 0 ? total : Math.max(1, num(t, "perUserDay")));
    }

    private static boolean markDone(User u, JsonObject t) {
        if (full(u, t)) return false;
        u.done.add(new Done(num(t, "id"), day(0)));
        return true;
    }

    private void doneByLevel(User u, int level) {
        for (JsonElement t : seed.getAsJsonArray("tasks")) if (num(t, "taskBaseLevel") == level) markDone(u, t.getAsJsonObject());
    }

    private Out todayTasks(Req r, User u) {
        if (u != null && r.b("isHLwifi")) doneByLevel(u, 3);
        if (u != null && r.i("status", 1) == 3) doneByLevel(u, 4);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        String[] names = {"newMan", "daily", "advanced"};
        for (String name : names) groups.put(name, new ArrayList<>());
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int status = u != null && full(u, t) ? 2 : 0;
            // Accelerating needs the hospital's public account.
            if (status == 0 && num(t, "taskBaseLevel") == 4 && r.q.containsKey("hasNo") && !r.b("hasNo")) status = 4;
            t.addProperty("status", status);
            groups.get(names[Math.min(3, Math.max(1, num(t, "taskTopLevel"))) - 1]).add(t);
        }
        return ok(groups);
    }

    private Out finishedTasks(User u) {
        List<Object> list = new ArrayList<>();
        if (u != null)
            for (Done d : u.done) {
                JsonObject t = task(d.task).deepCopy();
                t.addProperty("status", d.taken ? 2 : 1);
                list.add(0, t);
            }
        return ok(list);
    }

    private Out takeScore(User u, int id) {
        if (u == null) return fail("user not found");
        for (Done d : u.done)
            if (d.task == id && !d.taken) {
                d.taken = true;
                JsonObject t = task(id);
                addScore(u, num(t, "score"), str(t, "name"));
                return ok(num(t, "score"));
            }
        return fail("no points to take for this task");
    }

    private Out scoreInfo(User u) {
        if (u == null) return fail("user not found");
        return ok(m("cashList", seed.get("cashList"), "isFirstCash", u.cash.isEmpty(), "totalScore", u.score,
                "rate", num(seed.get("configs"), "rate"), "bindWx", u.bindWx));
    }

    private Out doScoreCash(User u, int cash) {
        if (u == null) return fail("user not found");
        if (!u.bindWx) return fail("bind WeChat first");
        boolean offered = false;
        for (JsonElement c : seed.getAsJsonArray("cashList")) offered |= c.getAsInt() == cash;
        if (!offered) return fail("amount not offered");
        int cost = cash * num(seed.get("configs"), "rate");
        if (cost > u.score) return fail("not enough points");
        addScore(u, -cost, texts().get("cash").getAsString());
        u.cash.add(0, m("id", ++seq, "cashAmount", cash, "costScore", cost, "cashStatus", 0, "auditStatus", 1, "applyTime", System.currentTimeMillis()));
        return ok(null);
    }

    // ---------------------------------------------------------------- mall

    private JsonObject goods(String id) {
        for (JsonElement g : seed.getAsJsonArray("goods")) if (str(g, "id").equals(id)) return g.getAsJsonObject();
        return null;
    }

    private static Map<String, Object> goodsBean(JsonElement g) {
        return m("id", str(g, "id"), "thumbnailImg", IMG + g.getAsJsonObject().getAsJsonArray("images").get(0).getAsString() + ".png",
                "goodsName", str(g, "goodsName"), "goodsIntegral", num(g, "goodsIntegral"), "goodsShowPrice", g.getAsJsonObject().get("goodsShowPrice"));
    }

    private Out goodsDetail(JsonObject g, User u) {
        if (g == null) return fail("no such goods");
        List<String> images = new ArrayList<>();
        for (JsonElement i : g.getAsJsonArray("images")) images.add(IMG + i.getAsString() + ".png");
        int left = stock.get(str(g, "id"));
        String why = left <= 0 ? "sold out" : u != null && u.score < num(g, "goodsIntegral") ? "not enough points" : "";
        Map<String, Object> bean = m("goodsImg", GSON.toJson(images), "goodsName", str(g, "goodsName"), "goodsIntegral", num(g, "goodsIntegral"),
                "goodsShowPrice", g.get("goodsShowPrice"), "goodsDetail", str(g, "detail"), "exchangeEnabled", why.isEmpty(), "exchangeInfo", why);
        if (u != null && !u.addrs.isEmpty()) {
            Map<String, Object> a = u.addrs.values().iterator().next();
            bean.putAll(m("addressId", a.get("id"), "receiverName", a.get("receiverName"), "phone", a.get("phone"), "addressDetail", a.get("addressName")));
        }
        return ok(bean);
    }

    private Out exchange(User u, JsonObject g, String addressId) {
        if (u == null) return fail("user not found");
        if (g == null) return fail("no such goods");
        Map<String, Object> a = u.addrs.get(addressId);
        if (a == null) return fail("choose a delivery address");
        String id = str(g, "id");
        int price = num(g, "goodsIntegral");
        if (stock.get(id) <= 0) return fail("sold out");
        if (u.score < price) return fail("not enough points");
        stock.put(id, stock.get(id) - 1);
        addScore(u, -price, texts().get("exchange").getAsString() + " " + str(g, "goodsName"));
        int orderId = ++seq;
        long now = System.currentTimeMillis();
        Order o = new Order();
        o.uid = u.uid;
        // New orders are shipped at once (status 3, waiting for receipt), so they can be confirmed.
        o.bean = m("id", String.valueOf(orderId), "orderId", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + orderId,
                "address", a.get("addressName"), "gmtCreatetime", now, "goodsId", Integer.parseInt(id), "goodsName", str(g, "goodsName"),
                "orderGoodsIntegral", price, "orderStatus", 3, "pricingMethod", 1, "receiverName", a.get("receiverName"),
                "receiverPhone", a.get("phone"), "reviewerReason", "", "thumbnailImg", goodsBean(g).get("thumbnailImg"));
        JsonArray tracks = texts().getAsJsonArray("tracks");
        for (int i = 2; i >= 0; i--)
            o.track.add(m("content", String.format(tracks.get(i).getAsString(), orderId), "msgTime", time(now)));
        orders.put(String.valueOf(orderId), o);
        return ok(orderId);
    }

    private Order order(String idOrNumber) {
        for (Order o : orders.values()) if (idOrNumber.equals(o.bean.get("id")) || idOrNumber.equals(o.bean.get("orderId"))) return o;
        return null;
    }

    private User addressOwner(String id) {
        for (User u : users.values()) if (u.addrs.containsKey(id)) return u;
        return null;
    }

    /** Finds a region node [code, name, children] by code, searching the four grades. */
    private static JsonArray region(JsonArray nodes, int code) {
        if (nodes == null) return null;
        for (JsonElement n : nodes) {
            JsonArray a = n.getAsJsonArray();
            if (a.get(0).getAsInt() == code) return a;
            JsonArray found = region(a.size() > 2 ? a.get(2).getAsJsonArray() : null, code);
            if (found != null) return found;
        }
        return null;
    }

    private Out regions(int code, int grade) {
        JsonArray parent = grade <= 1 ? null : region(seed.getAsJsonArray("regions"), code);
        JsonArray nodes = grade <= 1 ? seed.getAsJsonArray("regions") : parent != null && parent.size() > 2 ? parent.get(2).getAsJsonArray() : new JsonArray();
        List<Object> list = new ArrayList<>();
        for (JsonElement n : nodes) list.add(m("name", n.getAsJsonArray().get(1).getAsString(), "code", n.getAsJsonArray().get(0).getAsInt()));
        return ok(list);
    }

    private Out modifyAddress(Req r, User u) {
        if (u == null) return fail("user not found");
        String id = r.s("id");
        if (!id.isEmpty() && !u.addrs.containsKey(id)) return fail("no such address");
        if (r.s("receiverName").isEmpty() || r.s("phone").isEmpty() || r.s("addressDetail").isEmpty()) return fail("name, phone and address are required");
        Map<String, Object> a = m("id", id.isEmpty() ? String.valueOf(++seq) : id, "receiverName", r.s("receiverName"), "phone", r.s("phone"));
        StringBuilder full = new StringBuilder();
        for (String level : new String[]{"province", "city", "county", "town"}) {
            int code = r.i(level + "Id", r.i(level + "Code", "town".equals(level) ? r.i("streetId", r.i("streetCode", 0)) : 0));
            JsonArray node = region(seed.getAsJsonArray("regions"), code);
            if (node == null) return fail("unknown " + level + " code " + code);
            a.put(level + "Id", code);
            a.put(level + "Name", node.get(1).getAsString());
            full.append(node.get(1).getAsString());
        }
        a.putAll(m("addressDetail", r.s("addressDetail"), "addressName", full.append(r.s("addressDetail")).toString(), "selected", false, "showEdit", false));
        u.addrs.put((String) a.get("id"), a);
        return ok(a);
    }

    // ---------------------------------------------------------------- news, ads, pages, images

    private Out news(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement n : seed.getAsJsonArray("news"))
            list.add(m("id", str(n, "id"), "title", str(n, "title"), "click_count", str(n, "click_count"), "img_url", IMG + str(n, "img") + ".png", "type", 0));
        int size = Math.max(1, r.i("pageSize", 20)), from = Math.max(0, r.i("pageNo", 0)) * size;
        return json(m("result", from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size))));
    }

    private Out ads(Req r) {
        if (r.path.startsWith("/track/")) {
            count(r.path, 1);
            return new Out(200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
        }
        if (!r.path.equals("/ssp/ad") && !r.path.equals("/ssp/ads")) return null;
        JsonArray slot = seed.getAsJsonObject("ads").getAsJsonArray(r.s("adid"));
        List<Object> ads = new ArrayList<>();
        int n = slot == null ? 0 : r.path.endsWith("ads") ? slot.size() : Math.min(slot.size(), Math.max(1, r.i("adnum", 1)));
        for (int i = 0; i < n; i++) {
            JsonObject a = slot.get(i).getAsJsonObject();
            String name = str(a, "name"), t = "http://ad.example/track/";
            boolean app = "2".equals(str(a, "adct"));
            ads.add(m("admt", "2", "adm", IMG + name + ".png?w=" + r.i("width", 96) + "&h=" + r.i("height", 96),
                    "url", app ? files() + str(a, "dan") : "http://www.ad-landing.example/" + name + ".html", "adct", str(a, "adct"),
                    "dan", app ? str(a, "dan") : "", "dpn", app ? str(a, "dpn") : "",
                    "imgtracking", new String[]{t + "imp/" + name}, "thclkurl", new String[]{t + "click/" + name},
                    "dsurl", new String[]{t + "download-start/" + name}, "dfurl", new String[]{t + "download-done/" + name}));
        }
        String code = ads.isEmpty() ? "204" : "200", msg = ads.isEmpty() ? "no ad for " + r.s("adid") : "ok";
        if (r.path.equals("/ssp/ad")) return json(m("returncode", code, "msg", msg, "ads", ads));
        return json(m("returncode", code, "msg", msg, "positions", ads.isEmpty() ? new ArrayList<>()
                : Arrays.asList(m("adnum", String.valueOf(ads.size()), "channelType", "1", "showFlag", true, "reportClickFlag", true, "ads", ads))));
    }

    /** Tiny pages for the web addresses the app opens; a page given uid and taskId counts as that task done (level-8 forms). */
    private Out webPage(Req r) {
        User u = users.get(r.s("uid"));
        JsonObject t = task(r.i("taskId", -1));
        String note = "";
        if (u != null && t != null) note = "<p>" + str(t, "name") + (markDone(u, t) ? ": done" : ": already done") + "</p>";
        return html(200, r.host + r.path, "<p>Stand-in page.</p>" + note);
    }

    /** A solid-colour RGB PNG, its colour picked from the name. */
    private static byte[] png(String name, int w, int h) throws IOException {
        w = Math.min(1024, Math.max(1, w));
        h = Math.min(1024, Math.max(1, h));
        int hash = name.hashCode();
        byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + (hash >> 8 & 0x7f)), (byte) (64 + (hash >> 16 & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) System.arraycopy(rgb, 0, row, 1 + 3 * x, 3);
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        ihdr.write(int32(w));
        ihdr.write(int32(h));
        ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    // ---------------------------------------------------------------- small helpers

    /** Download files live at the stand-in's own address: the app's Apache HttpClient takes no proxy. */
    private String files() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/files/";
    }

    private JsonObject texts() { return seed.getAsJsonObject("texts"); }

    private List<JsonElement> log(String name) {
        List<JsonElement> l = logs.get(name);
        if (l == null) logs.put(name, l = new ArrayList<>());
        return l;
    }

    private int count(String name, int add) {
        int n = (counters.containsKey(name) ? counters.get(name) : 0) + add;
        counters.put(name, n);
        return n;
    }

    private static String str(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
