/*
 * Builds JSON bodies with the install's uid and sends them through HttpClient. Events and play
 * records are sent without waiting for an answer (NoOpTransferCallback), while the other calls
 * hand the caller's ApiCallback through. The static readers parse the answer texts callers get in
 * onResponse and fall back to "", 0 or null instead of throwing.
 */
package com.example.ffmpeg_test.Util;

import androidx.appcompat.widget.RemoteConfig;

import app.listeners.NoOpTransferCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server calls on top of HttpClient: the callback type, the event log, the play-record
 * upload, the crash report, the cloud-drive GETs, and readers for the JSON texts the calls answer.
 */
public final class ApiClient {
    /**
     * Answer of a server call, delivered on a worker thread. onResponse: code 0 with the payload,
     * or the server's error code with its message. onFailure(1, "error, no network!"): the request
     * failed.
     */
    public interface ApiCallback {
        void onResponse(int code, String text);

        void onFailure(int code, String text);
    }

    /** Receives the account state found by a login check. */
    public interface LoginStateListener {
        /** Expiry in epoch seconds; below 0 when unknown. */
        void onExpireTime(long expireTime);

        void onUserName(String userName);
    }

    /** An exchange or card code: type 2 is a points card, any other a time card. */
    public static class ExchangeResult {
        public int type;
        public String description;
        public String message;
    }

    private ApiClient() {
    }

    /** Sends a usage event, unless the remote config lists it in RemoteConfig's no-track map. */
    public static void logEvent(String event, String detail) {
        // Checked before any body is built, so a suppressed event makes no request; only the event
        // name matters, not its value in the map.
        if (RemoteConfig.getInstance().noEventTrack.containsKey(event)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("event", event);
            body.put("detail", detail);
        } catch (JSONException e) {
            // A failed put is only logged; the body is still sent with the fields added so far.
            e.printStackTrace();
        }
        HttpClient.post("/event", body.toString(), new NoOpTransferCallback());
    }

    /** Sends the play times (uid, playType, preTime, totalTime, thisFile). */
    public static void uploadPlayRecord(JSONObject record) {
        // The record is sent as the caller built it; nothing is added here.
        HttpClient.post("/uploadPlayRecord", record.toString(), new NoOpTransferCallback());
    }

    /** POSTs a plain-text body (the crash report) to a path on the server root. */
    public static void postRequest(String path, String text, ApiCallback callback) {
        // The path also serves as the request's tag.
        HttpClient.send("POST", path, "text/plain; charset=utf-8", text, path, callback);
    }

    /** GETs a full URL; tag names the request in the log. */
    public static void get(String url, String tag, ApiCallback callback) {
        HttpClient.send("GET", url, null, null, tag, callback);
    }

    /** GETs the cloud-drive user info for an access token. */
    public static void getPanUserInfo(String accessToken, String tag, ApiCallback callback) {
        String token;
        try {
            // The token is URL-encoded so characters such as & or + in it cannot break the query
            // string; every Java runtime supports UTF-8, so the checked exception is rethrown
            // unchecked.
            token = URLEncoder.encode(accessToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        get(HttpUtil.getPanRoot() + "baidu/userinfo?access_token=" + token, tag, callback);
    }

    /** A field of a JSON object text as a string; "" when absent or not a JSON object. */
    public static String getString(String json, String key) {
        try {
            // Text that is not a JSON object throws and gives ""; a missing key gives "" through
            // optString.
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** A field of a JSON object text as a long; 0 when absent or not a JSON object. */
    public static long getLong(String json, String key) {
        try {
            // optLong also reads a number given as a string, and gives 0 for a missing key.
            return new JSONObject(json).optLong(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /** Reads {type, des, msg}; null when the text is not such an object. */
    public static ExchangeResult parseExchangeResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ExchangeResult result = new ExchangeResult();
            // getInt and getString throw on a missing or mistyped field, so any such field makes
            // the whole result null rather than a partial one.
            result.type = object.getInt("type");
            result.description = object.getString("des");
            result.message = object.getString("msg");
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
