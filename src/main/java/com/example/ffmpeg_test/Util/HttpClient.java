/*
 * Sends JSON requests and reads the server's reply envelope. post hands the work to send, which
 * queues a task on a three-thread pool. The task builds the target URL with resolve, does the HTTP
 * exchange and parses the envelope. It then calls the callback on that worker thread, either with
 * the code and its data or msg, or with onFailure when any step throws. exchange opens one
 * connection per request and always disconnects it.
 */
package com.example.ffmpeg_test.Util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The app's one JSON-over-HTTP transport. Every request runs on a small pool of worker threads and
 * its answer, the envelope {"code":0,"data":..} or {"code":N,"msg":".."}, reaches the callback
 * there: onResponse(code, data or msg), or onFailure(1, "error, no network!") when the request or
 * the envelope fails.
 */
public final class HttpClient {
    /** Progress of a file download (AppHelper.downloadFile), reported from the worker thread. */
    public interface FileDownloadCallback {
        void onTotal(int size);

        void onProgress(int bytes);

        void onComplete();
    }

    private static final String NO_NETWORK = "error, no network!";
    /** The fixed server address the code names; its scheme://host:port/ is replaced by the root. */
    private static final Pattern FIXED_HOST = Pattern.compile("^https?://203\\.0\\.113\\.\\d{1,3}(:\\d+)?/");
    /**
     * At most three requests run at once and the rest wait in the queue. The threads are daemons,
     * so they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "http-client");
        thread.setDaemon(true);
        return thread;
    });

    private HttpClient() {
    }

    /** POSTs json to a path on the server root ("/login") or to a full URL. */
    public static void post(String pathOrUrl, String json, ApiClient.ApiCallback callback) {
        // The path or URL also serves as the log tag.
        send("POST", pathOrUrl, "application/json; charset=utf-8", json, pathOrUrl, callback);
    }

    /** The URL a request goes to: relative paths and the fixed address are put on the server root. */
    static String resolve(String pathOrUrl) {
        // lookingAt matches only at the start of the string, and the pattern covers http or https,
        // an optional port and the slash after the host.
        Matcher matcher = FIXED_HOST.matcher(pathOrUrl);
        if (matcher.lookingAt()) {
            // matcher.end() points just past that slash, so the remaining path is appended to the
            // root, which always ends in "/".
            return HttpUtil.getRootPath() + pathOrUrl.substring(matcher.end());
        }
        if (pathOrUrl.startsWith("/")) {
            // The leading slash is dropped because the root already ends in one: "/login" becomes
            // root + "login".
            return HttpUtil.getRootPath() + pathOrUrl.substring(1);
        }
        // Any other string, a full URL or a relative path without a leading slash, is used as
        // given.
        return pathOrUrl;
    }

    /** Runs one request on a worker thread; body null sends none. tag names it in the log. */
    static void send(String method, String pathOrUrl, String contentType, String body, String tag,
                     ApiClient.ApiCallback callback) {
        EXECUTOR.execute(() -> {
            int code;
            String text;
            try {
                // A connection error, a non-2xx status, unparsable JSON or a missing or
                // non-numeric "code" all throw and end in the catch below.
                String answer = exchange(method, resolve(pathOrUrl), contentType, body);
                JSONObject envelope = new JSONObject(answer);
                code = envelope.getInt("code");
                // optString returns "" for a missing key, and data that is an object or array
                // arrives as its JSON text.
                text = code == 0 ? envelope.optString("data") : envelope.optString("msg");
            } catch (Exception e) {
                Log.w("HttpClient", tag + ": " + e);
                callback.onFailure(1, NO_NETWORK);
                return;
            }
            // This call sits outside the try, so an exception thrown by onResponse is not also
            // reported through onFailure. It runs on the worker thread, so any view changes must
            // be posted to the main thread.
            callback.onResponse(code, text);
        });
    }

    private static String exchange(String method, String url, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting may take up to 10 s and each read may wait up to 15 s; past these an
            // exception is thrown and reported as a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // With a null body no output stream is opened, and the request goes without a body or
            // Content-Type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200..299, for example 404 or 500, becomes an IOException and
            // therefore onFailure.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                // The whole reply is buffered in memory and decoded as UTF-8 before the JSON is
                // parsed.
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs in finally, so the connection is released even when the status check or a read
            // throws.
            connection.disconnect();
        }
    }
}
