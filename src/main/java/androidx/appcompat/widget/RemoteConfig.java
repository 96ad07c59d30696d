/*
 * Every get and put goes straight to the SharedPreferences file, so nothing is cached apart from
 * the noEventTrack map. Callers reach it through the one lazily made instance.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.util.HashMap;

/**
 * The app's own remote-config store (app code, kept under the package its callers name): values
 * from the server config (backgroundService, playFile, AIParse, payType, payDlgTip) and the
 * user's backgroundServiceManual switch, kept in the SharedPreferences "x_2" so they outlive a
 * restart. noEventTrack holds the event names the server asked not to track, in memory.
 */
public final class RemoteConfig {
    private static RemoteConfig instance;

    /** Event names not to track, each mapped to 1. */
    public final HashMap<String, Integer> noEventTrack = new HashMap<>();

    /**
     * Synchronized so two threads calling it first at the same moment still share one instance.
     */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Looked up on every call from SuperPlayerApplication.instance, which must already be set
        // before the first get or put.
        return SuperPlayerApplication.instance.getSharedPreferences("x_2", Context.MODE_PRIVATE);
    }

    /** The stored value, or null when the key is unset. */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
