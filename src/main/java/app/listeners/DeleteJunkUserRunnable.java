/*
 * Posts a request to the /delJunkUser path whose JSON body holds only the command name, and passes
 * the reply to the given callback.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteJunkUserRunnable implements Runnable {
    public final ApiClient.ApiCallback callback;

    @Override
    public final void run() {

        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "delJunkUser");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/delJunkUser", json.toString(), callback);
    }

    public DeleteJunkUserRunnable(ApiClient.ApiCallback callback) {
        this.callback = callback;
    }
}
