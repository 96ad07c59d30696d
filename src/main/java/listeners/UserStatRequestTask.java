/*
 * Posts a JSON body with the device uid to the user-statistics endpoint, and UserStatCallback
 * receives the answer on the HTTP client's side. A JSONException while adding the uid is only
 * printed, and the post still happens.
 */
package listeners;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for its statistics lines (/getUserStat).
 */
public final class UserStatRequestTask implements Runnable {
    public final UserStatCallback callback;

    public UserStatRequestTask(UserStatCallback callback) {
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
        HttpClient.post("/getUserStat", json.toString(), callback);
    }
}
