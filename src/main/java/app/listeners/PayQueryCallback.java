/*
 * Posts both outcomes of a payment query to ChargeVipActivity's UI thread as a PayResultTask built
 * from the same code and text. The task alone decides what the user sees.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Answer of the WeChat page's pay query: PayResultTask shows it on the UI thread and closes the
 * page; a failed request is shown the same way with its error text.
 */
public final class PayQueryCallback implements ApiClient.ApiCallback {
    public final ChargeVipActivity activity;

    public PayQueryCallback(ChargeVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String text) {
        activity.runOnUiThread(new PayResultTask(this, code, text));
    }

    @Override
    public void onFailure(int code, String text) {
        activity.runOnUiThread(new PayResultTask(this, code, text));
    }
}
