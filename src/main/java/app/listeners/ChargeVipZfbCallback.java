/*
 * Forwards an ApiClient answer for ChargeVipZFBActivity to the UI thread. Each answer is wrapped
 * in a runnable that keeps this callback, and through it the activity.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipZFBActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Both outcomes go to the UI thread. A failure shows the text and closes the screen, and a
 * response goes to ZfbPayResultTask together with its code.
 */
public final class ChargeVipZfbCallback implements ApiClient.ApiCallback {
    public final ChargeVipZFBActivity activity;

    public ChargeVipZfbCallback(ChargeVipZFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String response) {
        // The failure code is not passed on; only the text reaches QueryErrorRunnable.
        activity.runOnUiThread(new QueryErrorRunnable(this, response));
    }

    @Override
    public void onResponse(int code, String response) {
        activity.runOnUiThread(new ZfbPayResultTask(this, code, response));
    }
}
