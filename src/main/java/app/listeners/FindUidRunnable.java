/*
 * Builds a JSON request body and posts it to the findUidUser endpoint, with the response going to
 * the caller's callback. The body always carries uid and str.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class FindUidRunnable implements Runnable {
    public final UserListActivity activity;
    public final ApiClient.ApiCallback callback;
    public final String params;

    public FindUidRunnable(UserListActivity activity, ApiClient.ApiCallback callback, String params) {
        this.activity = activity;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {

        // platform is sent as ios only while the activity is in iosMode. Otherwise the key is left
        // out.
        String platform = "";
        // iosMode is read once when run starts.
        if (activity.iosMode) {
            platform = "ios";
        }

        JSONObject body = new JSONObject();
        String uid = AppHelper.getUid();
        try {
            body.put("uid", uid);

            String userName = AppSettings.getInstance().getString("last_user_name");
            // userName and version are added only when they are non-null and non-empty, so the
            // server may receive bodies with or without them.
            if (userName != null && userName.length() > 0) {
                body.put("userName", userName);
            }

            String version = AppHelper.getVersionName();
            if (version != null && version.length() > 0) {
                body.put("version", version);
            }

            // The caller's params string is sent under the key "str" as it is.
            body.put("str", params);

            if (platform.length() > 0) {
                body.put("platform", platform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://203.0.113.10:10210/findUidUser";
        String jsonString = body.toString();
        // HttpClient.post delivers the reply to the callback given to the constructor, not to this
        // runnable.
        HttpClient.post(url, jsonString, callback);
    }
}
