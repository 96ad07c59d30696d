/*
 * handle sends GET requests to serveFile and POST requests to post. post runs under the server's
 * lock together with save, so the maps and lists change one request at a time, and store.json is
 * rewritten after every POST that does not throw, error replies and unknown paths included. post
 * answers an Object[] of code and payload, which handle wraps as JSON; null means an unknown path
 * and becomes a 404, and a RuntimeException becomes a 500 without a save. load runs once in start,
 * before the context is served, and adds the saved users, accounts and logs to the empty store.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own server (the fixed address in the code cannot be had). It listens on
 * 127.0.0.1 and does the real work on what the app sends: a store of users seen by uid, accounts,
 * feedback, events, play records, crash reports and orders, held in memory and saved to
 * {@code <dataDir>/store.json}. Remote config, version, promotions, Pro options, update.apk and the
 * online files come from files in the data dir, so a run can change them. Payment answers unpaid;
 * licence, VIP and exchange answers always refuse. Every call is a POST with a JSON body
 * (/reportBug: plain text), answered {"code":0,"data":payload} or {"code":N,"msg":text}; files
 * are plain GETs. stubs/server/README-paths.md lists the paths.
 */
public final class AppServer {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /** Paths whose "uid" names the admin's target user, not the caller. */
    private static final Set<String> TARGET_PATHS = Set.of("/markUser", "/chargeVip", "/chargeIOSVip", "/delUid");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> logs = new LinkedHashMap<>();

    private AppServer(HttpServer http, File dataDir) {
        this.http = http;
        this.dataDir = dataDir;
        for (String k : new String[]{"feedback", "events", "plays", "bugs", "orders"}) {
            logs.put(k, new ArrayList<>());
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port), serving files from and saving to dataDir. */
    public static AppServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer server = new AppServer(http, dataDir);
        server.load();
        http.createContext("/", server::handle);
        http.setExecutor(server.pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Start command: {@code AppServer [port (default 10210)] [dataDir (default target/app-server)]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10210;
        File dir = new File(args.length > 1 ? args[1] : "target/app-server");
        AppServer server = start(port, dir);
        System.out.println("app server stand-in on http://127.0.0.1:" + server.port() + "/ data " + dir.getAbsolutePath());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] reply;
            synchronized (this) {
                reply = post(path, text, root);
                save();
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", reply[0]);
            out.put((Integer) reply[0] == 0 ? "data" : "msg", reply[1]);
            send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, data};
    }

    private static Object[] err(int code, String msg) {
        return new Object[]{code, msg};
    }

    /** GET update.apk, online/&lt;album&gt;/&lt;file&gt; and pay/&lt;trade_no&gt;. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/pay/")) {
            Map<String, Object> order;
            synchronized (this) {
                order = findOrder(path.substring(5));
            }
            byte[] page = ("<html><body>订单 " + path.substring(5) + " 未支付</body></html>").getBytes(StandardCharsets.UTF_8);
            send(ex, order == null ? 404 : 200, "text/html; charset=utf-8", order == null ? new byte[0] : page);
            return;
        }
        File f = new File(dataDir, path).getCanonicalFile();
        boolean allowed = path.equals("/update.apk") || path.startsWith("/online/");
        if (!allowed || !f.getPath().startsWith(dataDir.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- calls

    @SuppressWarnings("unchecked")
    private Object[] post(String path, String text, String root) {
        long now = System.currentTimeMillis() / 1000;
        if (path.equals("/reportBug")) {
            return reportBug(text, now);
        }
        Map<String, Object> b;
        try {
            b = text.isBlank() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(text);
        } catch (RuntimeException e) {
            return err(1, "请求不是JSON对象");
        }
        String uid = str(b, "uid");
        if (uid.length() > 0 && !TARGET_PATHS.contains(path)) {
            touch(uid, b, now);
        }
        boolean ios = str(b, "platform").equals("ios");
        switch (path) {
            case "/login": {
                String email = str(b, "email");
                String pwd = str(b, "password");
                if (email.isEmpty() || pwd.isEmpty()) {
                    return err(1, "邮箱或密码为空");
                }
                Map<String, Object> acc = accounts.get(email);
                if (acc == null) {
                    acc = map("email", email, "password", sha256(pwd), "uid", uid, "regTime", now);
                    accounts.put(email, acc);
                } else if (!acc.get("password").equals(sha256(pwd))) {
                    return err(1, "密码错误");
                }
                if (users.containsKey(uid)) {
                    users.get(uid).put("userName", email);
                    users.get(uid).put("lastLoginTime", now);
                }
                return ok(map("expireTime", 0L, "userName", email));
            }
            case "/getExpireTime": {
                String name = str(b, "userName");
                if (name.length() > 0 && !accounts.containsKey(name)) {
                    return err(1, "用户不存在");
                }
                return ok(map("expireTime", 0L, "vip", 0L));
            }
            case "/chargeVip":
            case "/chargeIOSVip":
                return err(1, "不能充值VIP");
            case "/checkBeforeExchange":
            case "/exchangeReq":
                return err(1, "兑换码无效");
            case "/queryCard":
                return err(1, "卡号无效");
            case "/cancelUser": {
                String email = str(b, "email");
                if (accounts.remove(email) == null) {
                    return err(1, "用户不存在");
                }
                for (Map<String, Object> u : users.values()) {
                    if (email.equals(u.get("userName"))) {
                        u.remove("userName");
                    }
                }
                return ok(map("userName", email));
            }
            case "/feedback": {
                if (str(b, "content").isEmpty()) {
                    return err(1, "反馈内容为空");
                }
                logs.get("feedback").add(map("uid", uid, "user_name", str(b, "userName"),
                        "content", str(b, "content"), "contact", str(b, "contact"), "time", now));
                return ok(countByUid("feedback", uid));
            }
            case "/event":
                logs.get("events").add(map("uid", uid, "event", str(b, "event"), "detail", str(b, "detail"), "time", now));
                return ok(countByUid("events", uid));
            case "/uploadPlayRecord": {
                if (uid.isEmpty()) {
                    return err(1, "没有uid");
                }
                logs.get("plays").add(map("uid", uid, "playType", num(b, "playType"), "preTime", num(b, "preTime"),
                        "totalTime", num(b, "totalTime"), "thisFile", str(b, "thisFile"), "time", now));
                // totalTime is already the app's sum over its files, so the newest one is the uid's total.
                users.get(uid).put("accTime", num(b, "totalTime"));
                return ok(num(b, "totalTime"));
            }
            case "/getVersion": {
                String v = readText("version.txt");
                return v == null ? err(1, "没有version.txt") : ok(map("version", v.trim()));
            }
            case "/getConfig":
                return fileJson("config.json");
            case "/activity":
                return fileJson("activity.json");
            case "/getProOptions":
                return fileJson("pro.json");
            case "/getDownloadUrl":
                return new File(dataDir, "update.apk").isFile()
                        ? ok(map("downloadUrl", root + "update.apk")) : err(1, "没有update.apk");
            case "/createPayOrder": {
                long fee = feeOf(str(b, "payId"));
                if (fee < 0) {
                    return err(1, "没有该付费选项");
                }
                List<Map<String, Object>> orders = logs.get("orders");
                String tradeNo = String.format("%d%04d", now, orders.size() + 1);
                orders.add(map("trade_no", tradeNo, "user_name", str(b, "userName"), "bind_uid", uid,
                        "payId", str(b, "payId"), "payType", str(b, "payType"), "fee", fee, "state", 0L, "time", now));
                return ok(map("trade_no", tradeNo, "jump_url", root + "pay/" + tradeNo));
            }
            case "/queryPayOrder":
                return findOrder(str(b, "trade_no")) == null ? err(1, "订单不存在") : err(2, "未支付");
            case "/getPayOrder": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> o : newestFirst("orders")) {
                    if (num(o, "time") >= dayStart(now)) {
                        out.add(Json.write(o));
                    }
                }
                return ok(out);
            }
            case "/getAllUserList": {
                List<Map<String, Object>> online = new ArrayList<>();
                for (Map<String, Object> u : users.values()) {
                    if (num(u, "lastTickTime") >= now - 24 * 3600) {
                        online.add(u);
                    }
                }
                return ok(userViews(ios ? List.of() : online, false));
            }
            case "/getTodayUserList": {
                List<Map<String, Object>> today = new ArrayList<>();
                for (Map<String, Object> u : users.values()) {
                    if (num(u, "lastTickTime") >= dayStart(now)) {
                        today.add(u);
                    }
                }
                return ok(userViews(ios ? List.of() : today, false));
            }
            case "/findUidUser": {
                String s = str(b, "str");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> u : ios || s.isEmpty() ? List.<Map<String, Object>>of() : users.values()) {
                    if (str(u, "uid").contains(s) || str(u, "userName").contains(s) || str(u, "mark").contains(s)) {
                        found.add(u);
                    }
                }
                return ok(userViews(found, true));
            }
            case "/markUser": {
                Map<String, Object> u = users.get(uid);
                for (Iterator<Map<String, Object>> it = users.values().iterator(); u == null && it.hasNext(); ) {
                    Map<String, Object> c = it.next();
                    if (str(b, "userName").length() > 0 && str(b, "userName").equals(c.get("userName"))) {
                        u = c;
                    }
                }
                if (u == null) {
                    return err(1, "用户不存在");
                }
                u.put("mark", str(b, "msg"));
                return ok(map("uid", u.get("uid"), "mark", u.get("mark")));
            }
            case "/delUid":
                return users.remove(uid) == null ? err(1, "uid不存在") : ok(map("uid", uid));
            case "/staJunkUser":
                return ok((long) junkUsers(now).size());
            case "/delJunkUser": {
                List<String> junk = junkUsers(now);
                users.keySet().removeAll(junk);
                return ok((long) junk.size());
            }
            case "/getUserStat":
                return ok(userStat(now));
            case "/getFeedbackList": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> f : newestFirst("feedback")) {
                    out.add(Json.write(f));
                }
                return ok(out);
            }
            case "/getDayStat":
            case "/getMonthStat": {
                boolean day = path.equals("/getDayStat");
                return ok(map("all_and", day ? dayStat(now, false) : monthStat(now, false),
                        "all_ios", day ? dayStat(now, true) : monthStat(now, true)));
            }
            case "/getDayTimeStat":
                return ok(dayTimeStat(uid, num(b, "time"), (int) Math.max(1, Math.min(num(b, "dayCount"), 366))));
            case "/getOnlineFileList": {
                List<Object> out = new ArrayList<>();
                for (File album : albums()) {
                    long enabled = tracks(album, root).stream().filter(t -> num((Map<String, Object>) t, "disable") == 0).count();
                    out.add(map("name", album.getName(), "fileCnt", enabled));
                }
                return ok(out);
            }
            case "/getOnlineFileCount":
                return ok((long) albums().size());
            case "/getOnlineFileDetail": {
                File album = new File(new File(dataDir, "online"), str(b, "name"));
                if (str(b, "name").isEmpty() || str(b, "name").contains("..") || !album.isDirectory()) {
                    return err(1, "没有该专辑");
                }
                return ok(tracks(album, root));
            }
            case "/getNetdiskUrl": {
                String url = readText("netdisk.txt");
                return url == null || url.isBlank() ? err(1, "没有netdisk.txt") : ok(map("url", url.trim()));
            }
            default:
                return null;
        }
    }

    /** Crash report: "k=v" lines, then the stack traces. The device lines update the uid's user. */
    private Object[] reportBug(String text, long now) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).matches("[A-Za-z_]+")) {
                r.putIfAbsent(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        String uid = str(r, "UniquePseudoID");
        if (uid.length() > 0) {
            touch(uid, map("versionName", str(r, "versionName"), "BRAND", str(r, "BRAND"), "apiVersion", str(r, "api")), now);
        }
        logs.get("bugs").add(map("uid", uid, "versionName", str(r, "versionName"), "BRAND", str(r, "BRAND"),
                "api", str(r, "api"), "text", text, "time", now));
        return ok((long) logs.get("bugs").size());
    }

    // ---------------------------------------------------------------- store

    /** Records a call from the device uid: last seen, days seen, call count, version and device. */
    @SuppressWarnings("unchecked")
    private void touch(String uid, Map<String, Object> b, long now) {
        Map<String, Object> u = users.computeIfAbsent(uid, k -> map("uid", k, "firstTime", now,
                "days", new ArrayList<>(), "calls", 0L, "accTime", 0L));
        u.put("lastTickTime", now);
        List<Object> days = (List<Object>) u.get("days");
        if (!days.contains(dayStart(now))) {
            days.add(dayStart(now));
        }
        u.put("calls", num(u, "calls") + 1);
        String version = str(b, "versionName").isEmpty() ? str(b, "version") : str(b, "versionName");
        for (String[] kv : new String[][]{{"versionName", version}, {"BRAND", str(b, "BRAND")},
                {"apiVersion", str(b, "apiVersion")}}) {
            if (kv[1].length() > 0) {
                u.put(kv[0], kv[1]);
            }
        }
    }

    /** The user objects UserListActivity.parseUsers reads (times in seconds; no VIP is ever held). */
    private List<Object> userViews(List<Map<String, Object>> users, boolean asText) {
        List<Map<String, Object>> list = new ArrayList<>(users);
        list.sort(Comparator.comparingLong((Map<String, Object> u) -> num(u, "lastTickTime")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> u : list) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("uid", u.get("uid"));
            for (String k : new String[]{"mark", "userName"}) {
                if (u.containsKey(k)) {
                    v.put(k, u.get(k));
                }
            }
            v.put("lastTickTime", num(u, "lastTickTime"));
            v.put("expireTime", 0L);
            if (u.containsKey("lastLoginTime")) {
                v.put("lastLoginTime", num(u, "lastLoginTime"));
            }
            v.put("accTime", num(u, "accTime"));
            v.put("firstTime", num(u, "firstTime"));
            for (String k : new String[]{"versionName", "BRAND", "apiVersion"}) {
                if (u.containsKey(k)) {
                    v.put(k, u.get(k));
                }
            }
            v.put("resumeDayCnt", (long) ((List<?>) u.get("days")).size());
            v.put("resumeTotalCnt", num(u, "calls"));
            v.put("vip", 0L);
            out.add(asText ? Json.write(v) : v);
        }
        return out;
    }

    /** Seen on one day only, before today, with no account and no play time. */
    private List<String> junkUsers(long now) {
        List<String> junk = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if (!u.containsKey("userName") && num(u, "accTime") == 0 && ((List<?>) u.get("days")).size() <= 1
                    && num(u, "lastTickTime") < dayStart(now)) {
                junk.add(str(u, "uid"));
            }
        }
        return junk;
    }

    private List<Object> userStat(long now) {
        long today = dayStart(now);
        int active = 0;
        int fresh = 0;
        for (Map<String, Object> u : users.values()) {
            active += num(u, "lastTickTime") >= today ? 1 : 0;
            fresh += num(u, "firstTime") >= today ? 1 : 0;
        }
        int paid = 0;
        for (Map<String, Object> o : logs.get("orders")) {
            paid += num(o, "state") == 1 ? 1 : 0;
        }
        List<Object> out = new ArrayList<>(Arrays.asList("uid总数: " + users.size(), "今日活跃: " + active,
                "今日新增uid: " + fresh, "账户总数: " + accounts.size(), "反馈总数: " + logs.get("feedback").size(),
                "订单总数: " + logs.get("orders").size() + ", 已支付: " + paid, "播放记录: " + logs.get("plays").size(),
                "崩溃报告: " + logs.get("bugs").size()));
        Map<String, Integer> perEvent = new HashMap<>();
        for (Map<String, Object> e : logs.get("events")) {
            perEvent.merge(str(e, "event"), 1, Integer::sum);
        }
        perEvent.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> out.add("事件 " + e.getKey() + ": " + e.getValue()));
        return out;
    }

    /** The last 30 days, newest first. No iOS client exists, so the iOS side counts nothing. */
    private List<Object> dayStat(long now, boolean ios) {
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < 30; k++) {
            long day = date(now).minusDays(k).atStartOfDay(ZONE).toEpochSecond();
            long next = day + 86400;
            long uidCnt = 0, curCnt = 0, userCnt = 0, orderCnt = 0, fee = 0;
            for (Map<String, Object> u : ios ? List.<Map<String, Object>>of() : users.values()) {
                uidCnt += in(num(u, "firstTime"), day, next);
                curCnt += ((List<?>) u.get("days")).contains(day) ? 1 : 0;
            }
            for (Map<String, Object> a : ios ? List.<Map<String, Object>>of() : accounts.values()) {
                userCnt += in(num(a, "regTime"), day, next);
            }
            for (Map<String, Object> o : ios ? List.<Map<String, Object>>of() : logs.get("orders")) {
                orderCnt += in(num(o, "time"), day, next);
                fee += num(o, "state") == 1 ? in(num(o, "time"), day, next) * num(o, "fee") : 0;
            }
            out.add(map("uid_cnt", uidCnt, "user_cnt", userCnt, "cur_cnt", curCnt, "order_cnt", orderCnt,
                    "fee_cnt", fee, "data_time", day));
        }
        return out;
    }

    /** The last 12 months, oldest first: new uids, new accounts, orders, paid fee (fen). */
    private Map<String, Object> monthStat(long now, boolean ios) {
        Map<String, Object> out = map("uid", new ArrayList<>(), "user", new ArrayList<>(),
                "order_cnt", new ArrayList<>(), "order_fee", new ArrayList<>());
        for (int k = 11; k >= 0; k--) {
            YearMonth m = YearMonth.from(date(now)).minusMonths(k);
            long from = m.atDay(1).atStartOfDay(ZONE).toEpochSecond();
            long to = m.plusMonths(1).atDay(1).atStartOfDay(ZONE).toEpochSecond();
            long[] c = new long[4];
            for (Map<String, Object> u : ios ? List.<Map<String, Object>>of() : users.values()) {
                c[0] += in(num(u, "firstTime"), from, to);
            }
            for (Map<String, Object> a : ios ? List.<Map<String, Object>>of() : accounts.values()) {
                c[1] += in(num(a, "regTime"), from, to);
            }
            for (Map<String, Object> o : ios ? List.<Map<String, Object>>of() : logs.get("orders")) {
                c[2] += in(num(o, "time"), from, to);
                c[3] += num(o, "state") == 1 ? in(num(o, "time"), from, to) * num(o, "fee") : 0;
            }
            String[] keys = {"uid", "user", "order_cnt", "order_fee"};
            for (int j = 0; j < 4; j++) {
                @SuppressWarnings("unchecked") List<Object> l = (List<Object>) out.get(keys[j]);
                l.add(map("month", m.toString(), "count", c[j]));
            }
        }
        return out;
    }

    /**
     * The uid's play time per day for the dayCount days ending on the day of {@code time}, oldest
     * first. totalTime of an upload is the uid's running total, so a day's play time is the last
     * total up to its end minus the last total before it (0 when none).
     */
    private List<Object> dayTimeStat(String uid, long time, int dayCount) {
        List<Object> out = new ArrayList<>();
        for (int k = dayCount - 1; k >= 0; k--) {
            long day = date(time).minusDays(k).atStartOfDay(ZONE).toEpochSecond();
            long next = date(time).minusDays(k - 1).atStartOfDay(ZONE).toEpochSecond();
            long before = 0, upToEnd = 0;
            for (Map<String, Object> p : logs.get("plays")) {
                if (uid.equals(p.get("uid")) && num(p, "time") < next) {
                    upToEnd = num(p, "totalTime");
                    before = num(p, "time") < day ? upToEnd : before;
                }
            }
            out.add(map("data_time", day, "play_time", Math.max(0, upToEnd - before)));
        }
        return out;
    }

    private Map<String, Object> findOrder(String tradeNo) {
        for (Map<String, Object> o : logs.get("orders")) {
            if (tradeNo.equals(o.get("trade_no"))) {
                return o;
            }
        }
        return null;
    }

    /** The fee (fen) of Pro option payId in pro.json, or -1. choice and detail may be nested JSON text. */
    @SuppressWarnings("unchecked")
    private long feeOf(String payId) {
        Object pro = readJson("pro.json");
        Object choice = pro instanceof Map ? ((Map<String, Object>) pro).get("choice") : null;
        choice = choice instanceof String ? Json.parse((String) choice) : choice;
        Object detail = choice instanceof Map ? ((Map<String, Object>) choice).get("detail") : null;
        detail = detail instanceof String ? Json.parse((String) detail) : detail;
        for (Object o : detail instanceof List ? (List<Object>) detail : List.of()) {
            if (o instanceof Map && payId.length() > 0 && payId.equals(str((Map<String, Object>) o, "id"))) {
                return num((Map<String, Object>) o, "fee");
            }
        }
        return -1;
    }

    private List<File> albums() {
        File[] dirs = new File(dataDir, "online").listFiles(File::isDirectory);
        List<File> out = new ArrayList<>(dirs == null ? List.of() : Arrays.asList(dirs));
        out.sort(Comparator.comparing(File::getName));
        return out;
    }

    /** The media files of one album with their URLs; a same-named .lrc beside a file is its lyric; an empty file is disabled. */
    private static List<Object> tracks(File album, String root) {
        File[] files = album.listFiles(File::isFile);
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        List<Object> out = new ArrayList<>();
        String base = root + "online/" + enc(album.getName()) + "/";
        for (File f : list) {
            String name = f.getName();
            if (name.endsWith(".lrc")) {
                continue;
            }
            String lrc = (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".lrc";
            out.add(map("name", name, "url", base + enc(name),
                    "lyricUrl", new File(album, lrc).isFile() ? base + enc(lrc) : "", "duration", 0L, "disable", f.length() == 0 ? 1L : 0L));
        }
        return out;
    }

    private List<Map<String, Object>> newestFirst(String log) {
        List<Map<String, Object>> out = new ArrayList<>(logs.get(log));
        java.util.Collections.reverse(out);
        return out;
    }

    private long countByUid(String log, String uid) {
        return logs.get(log).stream().filter(m -> uid.equals(m.get("uid"))).count();
    }

    private Object[] fileJson(String name) {
        String text = readText(name);
        if (text == null) {
            return err(1, "没有" + name);
        }
        try {
            return ok(Json.parse(text));
        } catch (IllegalArgumentException e) {
            return err(1, name + ": " + e.getMessage());
        }
    }

    private Object readJson(String name) {
        String text = readText(name);
        return text == null ? null : Json.parse(text);
    }

    private String readText(String name) {
        File f = new File(dataDir, name);
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        Object saved = readJson("store.json");
        if (!(saved instanceof Map)) {
            return;
        }
        Map<String, Object> s = (Map<String, Object>) saved;
        for (Object u : (List<Object>) s.getOrDefault("users", List.of())) {
            ((Map<String, Object>) u).putIfAbsent("days", new ArrayList<>());
            users.put(str((Map<String, Object>) u, "uid"), (Map<String, Object>) u);
        }
        accounts.putAll((Map<String, Map<String, Object>>) s.getOrDefault("accounts", Map.of()));
        for (String k : logs.keySet()) {
            logs.get(k).addAll((List<Map<String, Object>>) s.getOrDefault(k, List.of()));
        }
    }

    private void save() {
        if (dataDir == null || !(dataDir.isDirectory() || dataDir.mkdirs())) {
            return;
        }
        Map<String, Object> s = map("users", new ArrayList<>(users.values()), "accounts", accounts);
        s.putAll(logs);
        try {
            File tmp = new File(dataDir, "store.json.tmp");
            Files.write(tmp.toPath(), Json.write(s).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(dataDir, "store.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    private static long num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String segment) {
        return java.net.URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static long in(long t, long from, long to) {
        return t >= from && t < to ? 1 : 0;
    }

    private static LocalDate date(long sec) {
        return Instant.ofEpochSecond(sec).atZone(ZONE).toLocalDate();
    }

    private static long dayStart(long sec) {
        return date(sec).atStartOfDay(ZONE).toEpochSecond();
    }

    private static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
