/*
 * Receives an ApiClient result for UserListActivity and hands the raw response text to a
 * JsonHistoryLoader posted to the activity's UI thread.
 */
package app.listeners;

import com.example.ffmpeg_test.JsonHistoryLoader;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Failures are dropped without any message. Responses are parsed on the UI thread by
 * JsonHistoryLoader.
 */
public final class FindUidCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;

    public FindUidCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String response) {
        // 错误
    }

    @Override
    public void onResponse(int code, String response) {
        // The response code is not checked, so error bodies also reach the loader.
        activity.runOnUiThread(new JsonHistoryLoader(this, response));
    }
}
