/*
 * Converts a server reply for an online file list into track items on the detail activity, then
 * tells the activity's handler the outcome. Message 1 means the tracks were parsed; message 2
 * means a nonzero code or a parse failure. tracks is written before the message is sent, so the
 * handler sees the new list.
 */
package app.listeners;

import android.os.Message;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseOnlineFilesTask implements Runnable {

    public final OnlineFileDetailCallback callback;
    public final int code;
    public final String json;

    @Override
    public final void run() {
        // On a nonzero code nothing is parsed, and the raw reply travels as the message object
        // with what set to 2.
        if (this.code != 0) {
            Message message = new Message();
            message.what = 2;
            message.obj = this.json;
            this.callback.activity.handler.sendMessage(message);
        } else {
            OnlineFileDetailActivity activity = this.callback.activity;
            // This stays null if the JSON fails, which selects message 2 below.
            ArrayList<OnlineFileDetailActivity.TrackItem> result = null;
            try {
                String name;
                String url;
                String lyricUrl;
                int duration;
                ArrayList<OnlineFileDetailActivity.TrackItem> items = new ArrayList<>();
                // The reply must be a top-level JSON array; an object or malformed text throws
                // JSONException.
                JSONArray array = new JSONArray(json);

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.optJSONObject(i);
                    // Entries marked disable 1 are skipped. A missing disable key reads as 0, so
                    // those entries are kept.
                    if (object.optInt("disable") != 1) {
                        name = object.optString("name");
                        url = object.optString("url");
                        lyricUrl = object.optString("lyricUrl");
                        duration = object.optInt("duration");
                        OnlineFileDetailActivity.TrackItem track = new OnlineFileDetailActivity.TrackItem();
                        track.name = name;
                        track.url = url;
                        track.lyricUrl = lyricUrl;
                        track.duration = duration;
                        items.add(track);
                    }
                }

                // The list is assigned only after the whole array has been read, so a failure part
                // way through keeps none of the items.
                result = items;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            activity.tracks = result;
            // An empty array still gives a non-null, empty list and therefore message 1.
            if (this.callback.activity.tracks == null) {
                this.callback.activity.handler.sendEmptyMessage(2);
            } else {
                this.callback.activity.handler.sendEmptyMessage(1);
            }
        }
    }

    public ParseOnlineFilesTask(OnlineFileDetailCallback callback, int code, String json) {
        this.callback = callback;
        this.code = code;
        this.json = json;
    }
}
