/*
 * Serves one local folder over HTTP on the loopback address as a cloud drive's sign-in, listing,
 * metadata and download calls. handle routes the two oauth paths without a token, then checks
 * access_token against the tokens that authorize has issued. It sends download requests straight
 * to the file and wraps every other reply from call in the code/data or code/msg JSON envelope.
 * fs_ids are numbered from 1 in entry when a path is first listed and kept in ids and paths for
 * the life of the process. Those maps and tokens are guarded by synchronized(this), so filemetas
 * and download only resolve files whose folder was listed before.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the cloud-drive API the app's drive screen calls (the real one cannot be had): it
 * serves one local folder as the drive, on 127.0.0.1. Sign-in is a plain stand-in: the authorize
 * page hands out a fresh access token at once by redirecting to its redirect_uri with
 * {@code #access_token=...}. With a known token it answers, in the app's envelope
 * {"code":0,"data":..} / {"code":N,"msg":..}: the user info (baidu/userinfo), a folder's list
 * (baidu/list, dir = the folder's drive path), the file info with a download link
 * (baidu/filemetas, fsids = [ids]); the link (baidu/download) gives the file itself. A file's
 * fs_id is given when its folder is first listed. All calls are GETs; stubs/server/README-paths.md
 * lists them.
 */
public final class PanServer {
    private static final String[] VIDEO = {"mp4", "mkv", "avi", "mov", "flv", "wmv", "3gp", "webm", "m4v", "ts"};
    private static final String[] AUDIO = {"mp3", "wav", "m4a", "aac", "flac", "ogg", "wma", "amr", "ape"};
    private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] DOCUMENT = {"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "lrc", "srt"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File rootFolder;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<Long, String> paths = new HashMap<>();

    private PanServer(HttpServer http, File rootFolder) {
        this.http = http;
        this.rootFolder = rootFolder;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), serving rootFolder as the drive. */
    public static PanServer start(int port, File rootFolder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PanServer server = new PanServer(http, rootFolder);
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

    /** Start command: {@code PanServer [port (default 10220)] [rootFolder (default target/pan)]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10220;
        File dir = new File(args.length > 1 ? args[1] : "target/pan");
        dir.mkdirs();
        PanServer server = start(port, dir);
        System.out.println("cloud-drive stand-in on http://127.0.0.1:" + server.port() + "/ folder " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("/oauth/authorize")) {
                authorize(ex, q, root);
                return;
            }
            if (path.equals("/oauth/login_success")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>登录成功</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean known;
            synchronized (this) {
                known = tokens.contains(q.getOrDefault("access_token", ""));
            }
            if (path.equals("/baidu/download")) {
                download(ex, q, known);
                return;
            }
            Object[] reply;
            if (!known) {
                reply = new Object[]{-6, "身份验证失败"};
            } else {
                synchronized (this) {
                    reply = call(path, q, root);
                }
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

    /** The sign-in: a new token, handed over in the redirect's fragment ("oob" = this server's success page). */
    private void authorize(HttpExchange ex, Map<String, String> q, String root) throws IOException {
        String redirect = q.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) {
            send(ex, 400, "text/plain", "redirect_uri missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (redirect.equals("oob")) {
            redirect = root + "oauth/login_success";
        }
        // A token is issued at once with no login step, unlike a real OAuth authorize page, which
        // has the user sign in first. It is never removed from tokens, so the advertised
        // expires_in of 2592000 seconds is not enforced here.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        synchronized (this) {
            tokens.add(token.toString());
        }
        ex.getResponseHeaders().set("Location", redirect + "#expires_in=2592000&access_token=" + token + "&scope=basic+netdisk");
        send(ex, 302, "text/plain", new byte[0]);
    }

    private Object[] call(String path, Map<String, String> q, String root) {
        switch (path) {
            case "/baidu/userinfo":
                return new Object[]{0, map("baidu_name", rootFolder.getName(), "netdisk_name", rootFolder.getName(),
                        "avatar_url", "", "vip_type", 0L, "uk", (long) tokens.size())};
            case "/baidu/list": {
                String dir = q.getOrDefault("dir", "/");
                File folder = file(dir);
                if (folder == null || !folder.isDirectory()) {
                    return new Object[]{-9, "文件或目录不存在"};
                }
                String base = dir.endsWith("/") ? dir : dir + "/";
                List<Object> out = new ArrayList<>();
                for (File f : children(folder)) {
                    out.add(entry(f, base + f.getName()));
                }
                return new Object[]{0, out};
            }
            case "/baidu/filemetas": {
                String fsids = q.getOrDefault("fsids", "").replace("[", "").replace("]", "");
                List<Object> out = new ArrayList<>();
                for (String id : fsids.split(",")) {
                    String drivePath;
                    try {
                        drivePath = paths.get(Long.parseLong(id.trim()));
                    } catch (NumberFormatException e) {
                        return new Object[]{2, "fsids错误"};
                    }
                    File f = drivePath == null ? null : file(drivePath);
                    if (f == null || !f.exists()) {
                        continue;
                    }
                    Map<String, Object> meta = entry(f, drivePath);
                    meta.put("filename", f.getName());
                    if (f.isFile()) {
                        meta.put("dlink", root + "baidu/download?fs_id=" + meta.get("fs_id") + "&access_token=" + q.get("access_token"));
                    }
                    out.add(meta);
                }
                return new Object[]{0, out};
            }
            default:
                return null;
        }
    }

    /** The file behind a download link, or 403 (bad token) / 404. */
    private void download(HttpExchange ex, Map<String, String> q, boolean known) throws IOException {
        if (!known) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        File f;
        synchronized (this) {
            String drivePath;
            try {
                drivePath = paths.get(Long.parseLong(q.getOrDefault("fs_id", "")));
            } catch (NumberFormatException e) {
                drivePath = null;
            }
            f = drivePath == null ? null : file(drivePath);
        }
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (OutputStream os = ex.getResponseBody(); InputStream in = Files.newInputStream(f.toPath())) {
            in.transferTo(os);
        }
    }

    /** One list/meta entry, in the drive's field names. */
    private Map<String, Object> entry(File f, String drivePath) {
        Long id = ids.get(drivePath);
        if (id == null) {
            // Ids count up from 1 and live only in memory, so the same file gets a new fs_id after
            // a restart or if it is listed in a different order.
            id = (long) ids.size() + 1;
            ids.put(drivePath, id);
            paths.put(id, drivePath);
        }
        boolean dir = f.isDirectory();
        return map("server_filename", f.getName(), "path", drivePath, "isdir", dir ? 1L : 0L,
                "dir_empty", dir && children(f).isEmpty() ? 1L : 0L, "category", dir ? 6L : category(f.getName()),
                "size", dir ? 0L : f.length(), "server_mtime", f.lastModified() / 1000, "fs_id", id);
    }

    /** The folder's entries, folders first, each group by name. */
    private static List<File> children(File folder) {
        File[] files = folder.listFiles();
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        return list;
    }

    /** The local file at a drive path ("/a/b"), or null for a path leaving the folder. */
    private File file(String drivePath) {
        for (String part : drivePath.split("/")) {
            if (part.equals("..")) {
                return null;
            }
        }
        return new File(rootFolder, drivePath);
    }

    /** The drive's category by extension: 1 video, 2 audio, 3 picture, 4 document, 6 other. */
    private static long category(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String[][] kinds = {VIDEO, AUDIO, PICTURE, DOCUMENT};
        for (int k = 0; k < kinds.length; k++) {
            if (Arrays.asList(kinds[k]).contains(ext)) {
                return k + 1;
            }
        }
        return 6;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
