package app.listeners;

import com.example.ffmpeg_test.ChargeVipZFBActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Both outcomes go to the UI thread. A failure shows the text and closes the screen, and a
 * response goes to PayResultTask2 together with its code.
 */
public final class ChargeVipCallback2 implements ApiClient.ApiCallback {
    public final ChargeVipZFBActivity activity;

    public ChargeVipCallback2(ChargeVipZFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String response) {
        activity.runOnUiThread(new QueryErrorRunnable(this, response));
    }

    @Override
    public void onResponse(int code, String response) {
        activity.runOnUiThread(new PayResultTask2(this, code, response));
    }
}
