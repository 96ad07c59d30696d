/*
 * Posts the uid to the today-user endpoint, with platform set to ios only when the owning list
 * screen is in iOS mode, and ItemListCallback receives the answer. The mode is read from
 * callback.owner when run executes, so a switch made before that is honoured.
 */
package listeners;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the users seen today (/getTodayUserList); the iOS ones while the list is
 * in iOS mode.
 */
public final class FetchTodayUserListRunnable implements Runnable {
    public final ItemListCallback callback;

    public FetchTodayUserListRunnable(ItemListCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", AppHelper.getUid());
            if (callback.owner.iosMode) {
                json.put("platform", "ios");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/getTodayUserList", json.toString(), callback);
    }
}
