/*
 * Sends both outcomes of a request into the same ParseOnlineFilesTask on
 * OnlineFileDetailActivity's UI thread, with code and text unchanged. Nothing here tells success
 * from failure; the task gets the same kind of arguments either way.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * The answer to an online album's track list (/getOnlineFileDetail), parsed on the detail
 * screen's UI thread by ParseOnlineFilesTask; a failed request goes the error way there too.
 */
public final class OnlineFileDetailCallback implements ApiClient.ApiCallback {
    public final OnlineFileDetailActivity activity;

    public OnlineFileDetailCallback(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String text) {
        activity.runOnUiThread(new ParseOnlineFilesTask(this, code, text));
    }

    @Override
    public void onFailure(int code, String text) {
        activity.runOnUiThread(new ParseOnlineFilesTask(this, code, text));
    }
}
