package app.listeners;

import android.content.Intent;

import androidx.appcompat.widget.x_2;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeConfigCallback implements ApiCallback {
    private final HomeActivity activity;
    private final int version;

    public HomeConfigCallback(HomeActivity activity, int version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onFailure(int resultCode, String message) {
    }

    /**
     * Each required key is read with get*. One missing object or field throws JSONException, which
     * skips the remaining keys and the broadcast, but values stored before it stay.
     */
    @Override
    public void onResponse(int resultCode, String message) {
        if (resultCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int backgroundServiceDisable = jsonObject.getJSONObject("backgroundService").getInt("disable");
                x_2.b().e("backgroundService", backgroundServiceDisable + "");
                int playFileDisable = jsonObject.getJSONObject("playFile").getInt("disable");
                x_2.b().e("playFile", playFileDisable + "");
                int aIParseDisable = jsonObject.getJSONObject("AIParse").getInt("disable");
                x_2.b().e("AIParse", aIParseDisable + "");
                int payType = jsonObject.getJSONObject("payType").getInt("type");
                x_2.b().e("payType", payType + "");
                // optInt gives 0 when payDlgTip is absent or not a number, so this key never
                // aborts the parse.
                int payDlgTipJson = jsonObject.optInt("payDlgTip");
                x_2.b().e("payDlgTip", payDlgTipJson + "");
                JSONArray eventTrackListDisableJson = jsonObject.getJSONArray("noEventTrack");
                // This loop only adds entries and clears none left from earlier configs.
                if (eventTrackListDisableJson.length() > 0) {
                    for (int i = 0; i < eventTrackListDisableJson.length(); i++) {
                        String event = eventTrackListDisableJson.getString(i);
                        ((HashMap) x_2.b().b).put(event, 1);
                    }
                }
                // Sent only after every key was read.
                Intent intent = new Intent("ActionConfigDataChanged");
                activity.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for failed results and parse errors too.
        activity.configVersion = version;
    }
}
