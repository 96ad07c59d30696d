/*
 * Routes both outcomes of a feedback submission to the UI thread. A failure shows a fixed network
 * error toast through NetworkErrorRunnable. A response is passed with its code and body to
 * FeedbackResultRunnable.
 */
package app.listeners;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class FeedbackCallback implements ApiClient.ApiCallback {
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String response) {
        activity.runOnUiThread(new NetworkErrorRunnable(this));
    }

    @Override
    public void onResponse(int code, String response) {
        activity.runOnUiThread(new FeedbackResultRunnable(this, code, response));
    }
}
