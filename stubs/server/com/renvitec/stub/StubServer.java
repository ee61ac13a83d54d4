// Stand-in for the app's server, written for local runs and tests: plain JDK HTTP server with an
// in-memory store serving the legacy form endpoints and the /api/v1 JSON endpoints the app calls.
package com.renvitec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.renvitec.stub.Json.obj;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final String COOKIE = "STUBSESSION", JSON = "application/json; charset=utf-8";
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter SYNC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZONE);
    private static final DateTimeFormatter UPTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);

    /** A category (cat == 0) or a word; deleted == 0 while it lives. Times are change stamps. */
    private static final class Row {
        long id, cat, created, updated, deleted;
        String user, name, content;
        int sort;
    }

    private static final class User {
        String password, expireAt = "";
        int level;
    }

    private static final class Group {
        long id;
        String user, name;
        final List<Map<String, Object>> images = new ArrayList<>();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body == null ? new byte[0] : body;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom rnd = new SecureRandom();
    private final byte[] secret = new byte[32];
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Row> cats = new LinkedHashMap<>(), words = new LinkedHashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>(), orders = new ArrayList<>(), plans = new ArrayList<>();
    private final Map<String, String> fileTypes = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> pendingUploads = new HashMap<>();
    private long nextId = 1, clock;
    private String lastCaptcha, latestName = "1.4", latestLog = "";
    private int latestCode = 11;

    private StubServer(int port) throws IOException {
        rnd.nextBytes(secret);
        plans.add(obj("id", 1L, "name", "月度会员", "price", 12.0, "originalPrice", 18.0, "durationDays", 30));
        plans.add(obj("id", 2L, "name", "年度会员", "price", 98.0, "originalPrice", 216.0, "durationDays", 365));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ===================== Java API (tests and main) =====================

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void addUser(String username, String password) {
        users.computeIfAbsent(username, k -> new User()).password = password;
    }

    public synchronized String lastCaptchaCode() { return lastCaptcha; }

    /** The only way to make a member: nothing over HTTP changes the level. */
    public synchronized void setMemberLevel(String username, int level, String expireAt) {
        User u = users.get(username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        u.level = level;
        u.expireAt = expireAt == null ? "" : expireAt;
    }

    public synchronized void setLatestVersion(int versionCode, String versionName, String updateLog) {
        latestCode = versionCode;
        latestName = versionName;
        latestLog = updateLog == null ? "" : updateLog;
    }

    /** A valid access token for the user, as login gives. */
    public synchronized String issueToken(String username) { return pair(username)[0]; }

    /** A valid refresh token for the user, for /api/v1/auth/refresh-token. */
    public synchronized String issueRefreshToken(String username) { return pair(username)[1]; }

    /** Invalidates every issued access token; refresh tokens stay valid. */
    public synchronized void expireTokens() { accessTokens.clear(); }

    /** Live categories of the user: {id,name,sortOrder}. */
    public synchronized List<Map<String, Object>> categories(String user) { return rows(cats, user, this::catJson); }

    /** Live words of the user: {id,categoryId,title,content,sortOrder}. */
    public synchronized List<Map<String, Object>> words(String user) { return rows(words, user, this::wordJson); }

    /** Quick-image groups of the user: {id,name,images:[{id,url,name}]}. */
    public synchronized List<Map<String, Object>> quickImageGroups(String user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : groups.values()) if (g.user.equals(user)) out.add(obj("id", g.id, "name", g.name, "images", new ArrayList<>(g.images)));
        return out;
    }

    /** Feedback entries: {id,username,content,images,createdAt}. */
    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }

    /** Orders: {orderNo,username,planId,amount,status,payChannel}; status stays UNPAID. */
    public synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders); }

    /** Bytes uploaded under that file name, or null. */
    public synchronized byte[] file(String fileName) { return files.get(fileName); }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer PORT [user:password ...]");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]));
        for (int k = 1; k < args.length; k++) {
            int c = args[k].indexOf(':');
            if (c > 0) s.addUser(args[k].substring(0, c), args[k].substring(c + 1));
        }
        System.out.println(s.url());
    }

    // ===================== HTTP plumbing =====================

    private static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final Map<?, ?> params;
        final byte[] body;

        /** Reads a JSON object body, or a form body; an upload body is kept as bytes only. */
        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            query = decodeForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(header("Content-Type")).toLowerCase();
            String text = path.startsWith("/upload/") || type.contains("multipart") ? "" : new String(body, UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                Object o;
                try {
                    o = text.isEmpty() ? new HashMap<>() : Json.parse(text);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("请求体不是有效的JSON");
                }
                need(o instanceof Map, "请求体应为JSON对象");
                params = (Map<?, ?>) o;
            } else {
                params = decodeForm(text);
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String str(String name) {
            Object v = params.get(name);
            return v == null ? null : v.toString();
        }

        String text(String name) { String v = str(name); return v == null ? "" : v; }
    }

    private void handle(HttpExchange ex) {
        Reply rep;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                rep = route(new Req(ex, body));
            }
        } catch (IllegalArgumentException e) {
            rep = ex.getRequestURI().getRawPath().startsWith("/api/v1/") ? err(400, e.getMessage()) : fail(e.getMessage());
        } catch (Exception e) {
            rep = json(500, obj("state", -1, "code", 500, "msg", String.valueOf(e), "message", String.valueOf(e)));
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (rep.type != null) ex.getResponseHeaders().set("Content-Type", rep.type);
            if (rep.cookie != null) ex.getResponseHeaders().add("Set-Cookie", rep.cookie);
            ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
            out.write(rep.body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> decodeForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : s == null ? new String[0] : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    /** Percent-decodes a path segment, keeping '+' as it is. */
    private static String segment(String raw) { return URLDecoder.decode(raw.replace("+", "%2B"), UTF_8); }

    private static Reply json(int status, Object value) { return new Reply(status, JSON, Json.write(value).getBytes(UTF_8)); }

    private static Reply ok(String msg, Object... kv) {
        Map<String, Object> m = obj("state", 1, "msg", msg);
        m.putAll(obj(kv));
        return json(200, m);
    }

    private static Reply fail(String msg) { return json(200, obj("state", -1, "msg", msg)); }

    private static Reply done(Object data) { return json(200, obj("code", 200, "message", "success", "data", data)); }

    private static Reply err(int code, String msg) { return json(code, obj("code", code, "message", msg)); }

    private static void need(boolean cond, String msg) { if (!cond) throw new IllegalArgumentException(msg); }

    /** A number from a JSON number or a numeric string, else -1. */
    private static long idOf(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long toLong(Object o, String what) {
        long v = idOf(o);
        need(v >= 0, what + " 无效");
        return v;
    }

    private static int toInt(Object o, int def) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ===================== store =====================

    /** A new change stamp, later than every stamp and serverTime given out before. */
    private long stamp() { return clock = Math.max(System.currentTimeMillis(), clock + 1); }

    private String serverTime() { return SYNC_TIME.format(Instant.ofEpochMilli(clock = Math.max(System.currentTimeMillis(), clock))); }

    private String hex(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private Row newRow(Map<Long, Row> table, long id, String user, long cat, String name, String content, int sort) {
        Row r = new Row();
        nextId = Math.max(nextId, id + 1);
        r.id = id;
        r.user = user;
        r.created = stamp();
        table.put(id, r);
        return set(r, cat, name, content, sort);
    }

    private Row set(Row r, long cat, String name, String content, int sort) {
        r.cat = cat;
        r.name = name;
        r.content = content;
        r.sort = sort;
        r.updated = stamp();
        return r;
    }

    private Row live(Map<Long, Row> table, String user, Object id) {
        Row r = table.get(idOf(id));
        return r != null && r.deleted == 0 && r.user.equals(user) ? r : null;
    }

    private void deleteCat(Row c) {
        c.deleted = stamp();
        for (Row w : words.values()) if (w.deleted == 0 && w.cat == c.id) w.deleted = stamp();
    }

    private List<Map<String, Object>> rows(Map<Long, Row> table, String user, Function<Row, Map<String, Object>> f) {
        List<Row> list = new ArrayList<>();
        for (Row r : table.values()) if (r.deleted == 0 && r.user.equals(user)) list.add(r);
        list.sort(Comparator.comparingInt((Row r) -> r.sort).thenComparingLong(r -> r.id));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : list) out.add(f.apply(r));
        return out;
    }

    private Map<String, Object> catJson(Row r) { return obj("id", r.id, "name", r.name, "sortOrder", r.sort); }

    private Map<String, Object> wordJson(Row r) {
        return obj("id", r.id, "categoryId", r.cat, "title", r.name, "content", r.content, "sortOrder", r.sort);
    }

    // ===================== tokens =====================

    private static String b64u(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    private byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String token(String user, String typ, String jti, String rid) {
        ("access".equals(typ) ? accessTokens : refreshTokens).put(jti, user);
        Map<String, Object> claims = obj("sub", user, "typ", typ, "jti", jti, "iat", System.currentTimeMillis() / 1000);
        if (rid != null) claims.put("rid", rid);
        String hp = b64u(Json.write(obj("alg", "HS256", "typ", "JWT")).getBytes(UTF_8)) + "." + b64u(Json.write(claims).getBytes(UTF_8));
        return hp + "." + b64u(hmac(hp));
    }

    /** {access, refresh}; the access token names its refresh token (rid) so logout ends both. */
    private String[] pair(String user) {
        String rid = hex(12), refresh = token(user, "refresh", rid, null);
        return new String[]{token(user, "access", hex(12), rid), refresh};
    }

    /** The token's claims when its signature is right and it is still issued, else null. */
    private Map<?, ?> verify(String tok, String typ) {
        String[] p = tok == null ? new String[0] : tok.trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(b64u(hmac(p[0] + "." + p[1])).getBytes(UTF_8), p[2].getBytes(UTF_8))) return null;
        Map<?, ?> c;
        try {
            c = (Map<?, ?>) Json.parse(new String(Base64.getUrlDecoder().decode(p[1]), UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
        String user = ("access".equals(typ) ? accessTokens : refreshTokens).get(String.valueOf(c.get("jti")));
        return user != null && user.equals(c.get("sub")) && typ.equals(c.get("typ")) && users.containsKey(user) ? c : null;
    }

    // ===================== routing =====================

    private Reply route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/api/v1/")) return v1(r, p.substring(7));
        if (p.startsWith("/upload/") && r.method.equals("PUT")) {
            String[] grant = pendingUploads.remove(segment(p.substring(8)));
            if (grant == null) return err(403, "上传地址无效或已使用");
            String type = r.header("Content-Type");
            files.put(grant[0], r.body);
            fileTypes.put(grant[0], type == null || type.isEmpty() ? grant[1] : type);
            return new Reply(200, null, null);
        }
        if (p.startsWith("/files/") && r.method.equals("GET")) {
            String name = segment(p.substring(7));
            return files.containsKey(name) ? new Reply(200, fileTypes.get(name), files.get(name)) : err(404, "文件不存在");
        }
        if (p.equals("/m/register") || p.equals("/m/forgot-password")) return account(r, p.equals("/m/register"));
        if (p.equals("/api/user/getLoginImageCode")) return captcha(r);
        if (p.equals("/api/user/login")) return login(r);
        if (p.equals("/api/public/getVersionFrom")) return ok("", "version", latestName);
        if (!p.startsWith("/api/user/") && !p.startsWith("/api/word/") && !p.startsWith("/api/resource/")) return err(404, "not found");
        Map<?, ?> claims = verify(r.header("app-token"), "access");
        if (claims == null) return fail("登录已失效");
        String user = (String) claims.get("sub"), db = r.str("dbname");
        if (p.equals("/api/user/getUserInfo")) return ok("", "username", user);
        if (db != null && !db.isEmpty() && !db.equals(user)) return fail("无权访问该数据");
        if (p.startsWith("/api/resource/word/getImage64/")) return image64(p.substring(30));
        return legacyWord(r, p, user);
    }

    private Reply captcha(Req r) throws IOException {
        String sid = session(r);
        if (sid == null || !sessions.containsKey(sid)) sid = hex(16);
        lastCaptcha = Captcha.randomCode(rnd);
        sessions.put(sid, lastCaptcha);
        Reply rep = new Reply(200, "image/png", Captcha.png(lastCaptcha, rnd));
        rep.cookie = COOKIE + "=" + sid + "; Path=/";
        return rep;
    }

    private static String session(Req r) {
        for (String h : r.ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : h.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(COOKIE)) return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** The session's captcha code is used up by any attempt, right or wrong. */
    private Reply login(Req r) {
        String sid = session(r), expected = sid == null ? null : sessions.replace(sid, null);
        if (expected == null) return fail("验证码已失效，请刷新验证码");
        if (!expected.equalsIgnoreCase(r.text("imageCode").trim())) return fail("验证码错误");
        String name = r.text("username").trim();
        User u = users.get(name);
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(r.text("password"))) return fail("密码错误");
        String[] t = pair(name);
        return ok("登录成功", "username", name, "token", t[0], "refreshToken", t[1]);
    }

    private Reply account(Req r, boolean register) {
        String title = register ? "注册账号" : "找回密码", msg;
        if (r.method.equals("GET")) {
            msg = "<form method=\"post\"><p>用户名<br><input name=\"username\"></p><p>" + (register ? "密码" : "新密码")
                    + "<br><input type=\"password\" name=\"password\"></p><p>确认密码<br><input type=\"password\" name=\"password2\"></p>"
                    + "<p><button type=\"submit\">提交</button></p></form>";
        } else {
            String name = r.text("username").trim(), pw = r.text("password");
            User u = users.get(name);
            if (name.isEmpty() || pw.isEmpty()) msg = "用户名和密码不能为空";
            else if (!pw.equals(r.text("password2"))) msg = "两次输入的密码不一致";
            else if (register && u != null) msg = "用户名已存在";
            // the app sends the name in a header, which takes printable ASCII only
            else if (register && !name.matches("[\\x20-\\x7e]+")) msg = "用户名只能使用英文字母、数字和符号";
            else if (!register && u == null) msg = "用户不存在";
            else {
                addUser(name, pw);
                accessTokens.values().removeIf(name::equals);
                refreshTokens.values().removeIf(name::equals);
                msg = register ? "注册成功，请返回登录" : "密码已重置，请用新密码登录";
            }
            msg = "<p>" + esc(msg) + "</p><p><a href=\"" + r.path + "\">返回</a></p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + msg + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    /** The path segment is the file name as Base64 of its UTF-8 bytes (URL-safe or standard, padded or not). */
    private Reply image64(String rawName) {
        String name;
        try {
            name = new String(Base64.getDecoder().decode(segment(rawName).trim().replace('-', '+').replace('_', '/').replace("=", "")), UTF_8);
        } catch (IllegalArgumentException e) {
            return fail("图片名无效");
        }
        byte[] data = files.get(name);
        return data == null ? fail("图片不存在") : ok("", "base64", Base64.getEncoder().encodeToString(data));
    }

    private Reply legacyWord(Req r, String p, String user) {
        switch (p) {
            case "/api/word/class/getAll":
                return ok("", "data", rows(cats, user, c -> obj("sign", String.valueOf(c.id), "label", c.name, "position", c.sort,
                        "uptime", UPTIME.format(Instant.ofEpochMilli(c.updated)), "username", user)));
            case "/api/word/list/getAll":
                return ok("", "data", rows(words, user, w -> obj("sign", String.valueOf(w.id), "parentSign", String.valueOf(w.cat),
                        "label", w.name, "jsonValue", w.content, "position", w.sort, "username", user,
                        "uptime", UPTIME.format(Instant.ofEpochMilli(w.updated)))));
            case "/api/word/class/create": {
                String label = r.text("label").trim();
                need(!label.isEmpty(), "分类名称不能为空");
                return ok("创建成功", "sign", String.valueOf(newRow(cats, nextId, user, 0, label, null, toInt(r.str("position"), 0)).id));
            }
            case "/api/word/class/upLabel": {
                Row c = live(cats, user, r.str("sign"));
                String label = r.text("newLabel").trim();
                if (c == null) return fail("分类不存在");
                need(!label.isEmpty(), "分类名称不能为空");
                set(c, 0, label, null, c.sort);
                return ok("修改成功");
            }
            case "/api/word/class/del": {
                Row c = live(cats, user, r.str("sign"));
                if (c == null) return fail("分类不存在");
                deleteCat(c);
                return ok("删除成功");
            }
            case "/api/word/list/create": {
                Row c = live(cats, user, r.str("parentSign"));
                if (c == null) return fail("分类不存在");
                Row w = newRow(words, nextId, user, c.id, r.text("label"), r.text("jsonValue"), toInt(r.str("position"), 0));
                return ok("创建成功", "sign", String.valueOf(w.id));
            }
            case "/api/word/list/upValue": {
                Row w = live(words, user, r.str("sign"));
                if (w == null) return fail("短语不存在");
                Row c = r.text("newParentSign").isEmpty() ? cats.get(w.cat) : live(cats, user, r.str("newParentSign"));
                if (c == null) return fail("分类不存在");
                set(w, c.id, r.text("newLabel"), r.text("newJsonValue"), w.sort);
                return ok("修改成功");
            }
            case "/api/word/list/del": {
                Row w = live(words, user, r.str("sign"));
                if (w == null) return fail("短语不存在");
                w.deleted = stamp();
                return ok("删除成功");
            }
            case "/api/word/list/moveToParentSign":
            case "/api/word/list/setPositionAll": {
                // signAll is "a|b|c|"; the words take consecutive positions from startIndex (move) or 1
                boolean move = p.endsWith("moveToParentSign");
                Row c = move ? live(cats, user, r.str("ToParentSign")) : null;
                if (move && c == null) return fail("目标分类不存在");
                List<Row> list = new ArrayList<>();
                for (String s : r.text("signAll").split("\\|")) {
                    if (s.trim().isEmpty()) continue;
                    Row w = live(words, user, s);
                    if (w == null) return fail("短语不存在: " + s);
                    list.add(w);
                }
                int pos = move ? toInt(r.str("startIndex"), 1) : 1;
                for (Row w : list) set(w, move ? c.id : w.cat, w.name, w.content, pos++);
                return ok(move ? "移动成功" : "排序成功");
            }
            default:
                return err(404, "not found");
        }
    }

    // ===================== /api/v1 =====================

    private Reply v1(Req r, String sub) {
        String key = r.method + " " + sub;
        if (key.equals("POST /auth/refresh-token")) {
            Map<?, ?> c = verify(r.str("refreshToken"), "refresh");
            if (c == null) return err(401, "刷新令牌无效或已过期");
            refreshTokens.remove(String.valueOf(c.get("jti")));
            String[] t = pair((String) c.get("sub"));
            return done(obj("accessToken", t[0], "refreshToken", t[1]));
        }
        String h = r.header("Authorization");
        Map<?, ?> claims = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? verify(h.substring(7), "access") : null;
        if (claims == null) return err(401, "未登录或登录已过期");
        String user = (String) claims.get("sub");
        switch (key) {
            case "POST /auth/logout":
                accessTokens.remove(String.valueOf(claims.get("jti")));
                refreshTokens.remove(String.valueOf(claims.get("rid")));
                return done(null);
            case "GET /user/profile":
                return done(obj("username", user, "nickname", user, "phone", ""));
            case "GET /member/status":
                return done(obj("level", users.get(user).level, "expireAt", users.get(user).expireAt));
            case "GET /member/plans":
                return done(plans);
            case "POST /orders": {
                long planId = toLong(r.params.get("planId"), "planId");
                for (Map<String, Object> plan : plans) {
                    if ((Long) plan.get("id") != planId) continue;
                    String no = "SO" + stamp() + hex(2);
                    orders.add(obj("orderNo", no, "username", user, "planId", planId, "amount", plan.get("price"), "status", "UNPAID", "payChannel", ""));
                    return done(obj("orderNo", no, "amount", plan.get("price")));
                }
                return err(404, "套餐不存在");
            }
            case "POST /payment/alipay": {
                // the payment request is recorded; nothing ever marks the order paid
                for (Map<String, Object> o : orders) {
                    if (!o.get("orderNo").equals(r.text("orderNo")) || !o.get("username").equals(user)) continue;
                    o.put("payChannel", "alipay");
                    return done(obj("payInfo", "out_trade_no=" + o.get("orderNo") + "&total_amount=" + o.get("amount") + "&product_code=plan_" + o.get("planId")));
                }
                return err(404, "订单不存在");
            }
            case "GET /version/check":
                return done(obj("hasUpdate", latestCode > toInt(r.query.get("versionCode"), 0), "versionCode", latestCode,
                        "versionName", latestName, "updateLog", latestLog));
            case "POST /feedback": {
                String content = r.text("content").trim();
                need(!content.isEmpty(), "反馈内容不能为空");
                feedback.add(obj("id", nextId, "username", user, "content", content, "images", r.str("images"),
                        "createdAt", UPTIME.format(Instant.ofEpochMilli(stamp()))));
                return done(obj("id", nextId++));
            }
            case "GET /categories":
                return done(categories(user));
            case "POST /images/upload-url": {
                String name = r.text("fileName").trim(), id = hex(16);
                need(!name.isEmpty() && !name.contains("/"), "文件名无效");
                pendingUploads.put(id, new String[]{name, r.str("contentType") == null ? "application/octet-stream" : r.str("contentType")});
                return done(obj("uploadUrl", url() + "/upload/" + id,
                        "fileUrl", url() + "/files/" + URLEncoder.encode(name, UTF_8).replace("+", "%20")));
            }
            case "GET /quick-images/groups":
                return done(quickImageGroups(user));
            case "POST /quick-images/groups": {
                Group g = new Group();
                g.name = r.text("name").trim();
                need(!g.name.isEmpty(), "分组名称不能为空");
                g.id = nextId++;
                g.user = user;
                groups.put(g.id, g);
                return done(obj("id", g.id));
            }
            case "POST /quick-images/images": {
                Group g = groups.get(toLong(r.params.get("groupId"), "groupId"));
                if (g == null || !g.user.equals(user)) return err(404, "分组不存在");
                need(!r.text("url").trim().isEmpty(), "图片地址不能为空");
                g.images.add(obj("id", nextId, "url", r.text("url").trim(), "name", r.text("name")));
                return done(obj("id", nextId++));
            }
            case "GET /sync/full":
                return done(obj("categories", categories(user), "words", words(user), "serverTime", serverTime()));
            case "GET /sync/incremental":
                return done(incremental(user, r.query.get("lastSyncTime")));
            case "POST /sync/upload":
                return done(obj("categories", upsert(r.params.get("categories"), user, true), "words", upsert(r.params.get("words"), user, false)));
            default:
        }
        if (r.method.equals("DELETE") && sub.startsWith("/categories/")) {
            Row c = live(cats, user, sub.substring(12));
            if (c == null) return err(404, "分类不存在");
            deleteCat(c);
            return done(null);
        }
        if (r.method.equals("DELETE") && sub.startsWith("/quick-images/images/")) {
            long id = toLong(sub.substring(21), "id");
            for (Group g : groups.values()) if (g.user.equals(user) && g.images.removeIf(m -> (Long) m.get("id") == id)) return done(null);
            return err(404, "图片不存在");
        }
        return err(404, "接口不存在");
    }

    /** lastSyncTime is a serverTime this server gave (or epoch millis); changes after it, per kind. */
    private Map<String, Object> incremental(String user, String since) {
        long t;
        try {
            since = since.trim();
            t = since.matches("\\d+") ? Long.parseLong(since) : LocalDateTime.parse(since, SYNC_TIME).atZone(ZONE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("lastSyncTime 无效");
        }
        return obj("categories", changes(cats, user, t, this::catJson), "words", changes(words, user, t, this::wordJson), "serverTime", serverTime());
    }

    private Map<String, Object> changes(Map<Long, Row> table, String user, long t, Function<Row, Map<String, Object>> f) {
        List<Object> created = new ArrayList<>(), updated = new ArrayList<>(), deleted = new ArrayList<>();
        for (Row r : table.values()) {
            if (!r.user.equals(user)) continue;
            if (r.deleted != 0) {
                if (r.deleted > t && r.created <= t) deleted.add(r.id);
            } else if (r.created > t) {
                created.add(f.apply(r));
            } else if (r.updated > t) {
                updated.add(f.apply(r));
            }
        }
        return obj("created", created, "updated", updated, "deleted", deleted);
    }

    /** Upserts kind.updated rows (ids may be strings); only real changes get a new stamp. Returns the count changed. */
    private int upsert(Object kind, String user, boolean isCat) {
        Object list = kind instanceof Map ? ((Map<?, ?>) kind).get("updated") : null;
        int n = 0;
        for (Object o : list instanceof List ? (List<?>) list : new ArrayList<>()) {
            if (!(o instanceof Map)) continue;
            Map<?, ?> m = (Map<?, ?>) o;
            long id = idOf(m.get("id"));
            Map<Long, Row> table = isCat ? cats : words;
            Row row = table.get(id), c = isCat ? null : live(cats, user, m.get("categoryId"));
            if (id <= 0 || (row != null && !row.user.equals(user)) || (!isCat && c == null)) continue;
            String name = String.valueOf(m.get(isCat ? "name" : "title") == null ? "" : m.get(isCat ? "name" : "title"));
            String content = isCat ? null : String.valueOf(m.get("content") == null ? "" : m.get("content"));
            long cat = isCat ? 0 : c.id;
            int sort = toInt(m.get("sortOrder"), 0);
            if (row == null) {
                newRow(table, id, user, cat, name, content, sort);
            } else if (row.deleted != 0) {
                row.deleted = 0;
                row.created = stamp();
                set(row, cat, name, content, sort);
            } else if (row.cat != cat || !row.name.equals(name) || !String.valueOf(row.content).equals(String.valueOf(content)) || row.sort != sort) {
                set(row, cat, name, content, sort);
            } else {
                continue;
            }
            n++;
        }
        return n;
    }
}
