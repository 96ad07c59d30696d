/*
 * Builds a JSON body with the uid, plus the last user name and the app version when they are
 * non-empty. It posts the body through HttpClient to the pay order endpoint and passes the
 * caller's ApiCallback along. The request runs on whatever thread executes this Runnable.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrderRequestTask implements Runnable {
    public final ApiClient.ApiCallback callback;

    public PayOrderRequestTask(ApiClient.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        String uid = AppHelper.getUid();
        try {
            jsonObject.put("uid", uid);
            String userName = AppSettings.getInstance().getString("last_user_name");
            if (userName != null && userName.length() > 0) {
                jsonObject.put("userName", userName);
            }
            String appVersion = AppHelper.getVersionName();
            if (appVersion != null && appVersion.length() > 0) {
                jsonObject.put("version", appVersion);
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }

        String queryUrl1 = "http://203.0.113.10:10210/getPayOrder";
        HttpClient.post(queryUrl1, jsonObject.toString(), callback);
    }
}
