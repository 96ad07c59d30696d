/*
 * Posts a JSON body with the device uid to the day-statistics endpoint, and UserDayStatCallback
 * receives the answer. A JSONException while adding the uid is only printed, and the request still
 * goes out with whatever the body holds.
 */
package listeners;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.UserDayStatCallback;

/**
 * Asks the server for the daily statistics of the last 30 days (/getDayStat).
 */
public final class UserDayStatTask implements Runnable {
    public final UserDayStatCallback callback;

    public UserDayStatTask(UserDayStatCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppHelper.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getDayStat", json.toString(), callback);
    }
}
