/*
 * Requests the full user list from a fixed server endpoint and hands the reply to the callback.
 * The platform filter is optional: an empty string means no filter.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class FetchUserListRunnable implements Runnable {
    public final ApiClient.ApiCallback callback;
    public final String platform;

    @Override
    public final void run() {

        JSONObject json = new JSONObject();
        try {
            // The request body carries the current uid, and the platform when one is given.
            json.put("uid", AppHelper.getUid());
            // An empty platform leaves the key out; platform must not be null, or this call
            // throws.
            if (platform.length() > 0) {
                json.put("platform", platform);
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, so the post still goes out carrying whatever fields
            // were added before it.
            e.printStackTrace();
        }
        HttpClient.post("http://203.0.113.1:10210/getAllUserList", json.toString(), callback);
    }

    public FetchUserListRunnable(String platform, ApiClient.ApiCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }
}
