/*
 * Posts a statJunkUser command as JSON to the relative /staJunkUser path and hands the reply to
 * the given ApiCallback; a JSONException only prints a trace before the post.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class JunkUserStatTask implements Runnable
{
    public final ApiCallback callback;

@Override public final void run() {

    JSONObject jsonObj = new JSONObject();
    try {
        jsonObj.put("cmd", "statJunkUser");

    } catch (JSONException e) {
        e.printStackTrace();
    }

    HttpClient.post("/staJunkUser", jsonObj.toString(), callback);
    return;
}public JunkUserStatTask(ApiCallback callback){
   this.callback = callback;
}
}
