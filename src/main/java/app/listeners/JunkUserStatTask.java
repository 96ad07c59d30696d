package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class JunkUserStatTask implements Runnable
{
    public final ApiCallback callBack;

@Override public final void run() {
    final ApiCallback callback = this.callBack;

    JSONObject jsonObj = new JSONObject();
    try {
        jsonObj.put("cmd", "statJunkUser");

    } catch (JSONException e) {
        e.printStackTrace();
    }

    HttpClient.post("/staJunkUser", jsonObj.toString(), callback);
    return;
}public JunkUserStatTask(ApiCallback callback){
   this.callBack = callback;
}
}
