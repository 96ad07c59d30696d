/*
 * Sends a mark-user request for one user. run packs the uid, user name and message into a JSON
 * body and posts it through HttpClient, and the reply goes to the supplied callback. The
 * activity's iosMode picks the target, and it is read when run executes, not at construction.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarkUserRunnable implements Runnable {
    private final UserListActivity activity;

    private final ApiCallback callback;
    private final String message;
    private final String uid;
    private final String userName;

    /**
     * All other values are captured here at construction; only iosMode is read later.
     */
    public MarkUserRunnable(UserListActivity activity, String uid, String userName, String msg, ApiCallback callback) {
        this.activity = activity;
        this.uid = uid;
        this.userName = userName;
        this.message = msg;
        this.callback = callback;
    }

    /**
     * Both branches send the same body: uid, userName (null becomes empty) and msg. Only the
     * target differs: a fixed full URL while iosMode is true, otherwise the /markUser path
     * through postPath.
     */
    @Override
    public final void run() {
        if (activity.iosMode) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("userName", userName != null ? userName : "");
                jsonObject.put("msg", message);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            HttpClient.post("http://203.0.113.10:9100/markUser", jsonObject.toString(), callback);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("userName", userName != null ? userName : "");
                jsonObject.put("msg", message);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            HttpClient.post("/markUser", jsonObject.toString(), callback);
        }
    }
}
