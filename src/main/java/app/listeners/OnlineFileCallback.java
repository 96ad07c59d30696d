/*
 * Forwards ApiClient results for the OnlineFileActivity onto its UI thread. A response goes to
 * OnlineFileResponseRunnable with its code and body; a failure goes to OnlineFileFailureRunnable,
 * which drops the code and label.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class OnlineFileCallback implements ApiClient.ApiCallback{
    public final OnlineFileActivity activity;
    public OnlineFileCallback(final OnlineFileActivity onlineFileActivity){
        activity = onlineFileActivity;
    }
    @Override
    public final void onResponse(final int code, final String response) {
        activity.runOnUiThread(new OnlineFileResponseRunnable(this, code, response));
    }

    @Override
    public final void onFailure(final int code, final String label) {
        activity.runOnUiThread(new OnlineFileFailureRunnable(this));
    }
}
