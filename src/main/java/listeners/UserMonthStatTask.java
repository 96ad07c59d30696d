/*
 * Posts a JSON body with the device uid to the month-statistics endpoint, and
 * UserMonthStatCallback receives the answer. A JSONException while adding the uid is only printed,
 * and the request is still sent.
 */
package listeners;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the monthly statistics of the last 12 months (/getMonthStat).
 */
public final class UserMonthStatTask implements Runnable {
    public final UserMonthStatCallback callback;

    public UserMonthStatTask(UserMonthStatCallback callback) {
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
        HttpClient.post("/getMonthStat", json.toString(), callback);
    }
}
