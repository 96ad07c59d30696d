/*
 * Runs on OnlineFileActivity's UI thread with the code and body from OnlineFileCallback. It turns
 * a successful body into Album objects and passes the whole list to showList in one call.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.OnlineFileActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online album list's answer on the UI thread: code 0 carries a JSON array of
 * {name, fileCnt}, which the screen shows; anything else is toasted.
 */
public final class OnlineFileResponseRunnable implements Runnable {
    public final OnlineFileCallback callback;
    public final int code;
    public final String text;

    public OnlineFileResponseRunnable(OnlineFileCallback callback, int code, String text) {
        this.callback = callback;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        OnlineFileActivity activity = callback.activity;
        // A non-zero code toasts the body text itself after the prefix.
        if (code != 0) {
            Toast.makeText(activity.self, "获取在线文件失败: " + text, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<OnlineFileActivity.Album> albums = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // list.
                JSONObject object = array.getJSONObject(i);
                OnlineFileActivity.Album album = new OnlineFileActivity.Album();
                // The opt getters never throw: a missing name gives an empty string, and a missing
                // or non-numeric fileCnt gives 0.
                album.name = object.optString("name");
                album.fileCount = object.optInt("fileCnt");
                albums.add(album);
            }
        } catch (JSONException e) {
            // No partial list is shown, because showList is skipped on any parse error. An empty
            // array [] still calls showList with no albums.
            Toast.makeText(activity.self, "在线文件数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.showList(albums);
    }
}
