/*
 * Builds the base URLs from settings that are read again on every call, so a changed setting
 * applies to the next request. Both getters add a trailing slash when it is missing, which
 * HttpClient.resolve relies on when it appends a path.
 */
package com.example.ffmpeg_test.Util;

/**
 * Where the app's server is: the root URL every relative path and the fixed address are sent to.
 */
public final class HttpUtil {
    /** Used when the server_root setting is empty. */
    private static final String DEFAULT_ROOT = "http://127.0.0.1:10210/";

    /** Values the server hands out at run time. */
    public static class Config {
        /** Download address sent by the server (DownloadUrlCallback). */
        public static String downloadUrl;
    }

    private HttpUtil() {
    }

    /** The server root from the server_root setting, ending in "/". */
    public static String getRootPath() {
        String root = AppSettings.getInstance().getString("server_root");
        // An empty setting falls back to the default root, and a root without a trailing slash
        // gets one appended.
        if (root.length() == 0) {
            root = DEFAULT_ROOT;
        }
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * Where the cloud-drive calls (baidu/...) go, ending in "/": the pan_root setting, or the server
     * root when it is empty.
     */
    public static String getPanRoot() {
        String root = AppSettings.getInstance().getString("pan_root");
        if (root.length() == 0) {
            // The server root is already normalised by getRootPath, so it is returned as is.
            return getRootPath();
        }
        return root.endsWith("/") ? root : root + "/";
    }
}
