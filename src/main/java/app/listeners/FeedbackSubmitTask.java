/*
 * Runs one feedback upload: the uid, an optional stored user name and the content and contact
 * texts given at construction go into one JSON object. The response is left to the ApiCallback
 * held by the task.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the feedback JSON and hands it with callback to HttpClient.post for /feedback.
 */
public final class FeedbackSubmitTask implements Runnable {
    public final String contentText;
    public final String contactText;
    public final ApiClient.ApiCallback callback;

    public FeedbackSubmitTask(String contentText, String contactText, ApiClient.ApiCallback callback) {
        this.contentText = contentText;
        this.contactText = contactText;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppHelper.getUid());
            String userName = AppSettings.getInstance().getString("last_user_name");
            // userName is added only when a non-empty value is stored, so the key is absent, not
            // blank, for users without a saved name.
            if (userName != null && userName.length() > 0) {
                json.put("userName", userName);
            }
            json.put("content", contentText);
            json.put("contact", contactText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/feedback", json.toString(), callback);
    }
}
