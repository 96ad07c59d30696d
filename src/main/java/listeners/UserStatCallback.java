/*
 * Hands each successful response body, unparsed, to a JsonUserParser posted on the activity's UI
 * thread, which adds the lines to the list. onFailure is empty, so errors change nothing on
 * screen.
 */
package listeners;

import com.example.ffmpeg_test.JsonUserParser;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Answer of the statistics request: the lines are added to the user list on the UI thread by
 * JsonUserParser. Failures are dropped.
 */
public final class UserStatCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;

    public UserStatCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(int code, String data) {
        activity.runOnUiThread(new JsonUserParser(this, data));
    }

    @Override
    public final void onFailure(int code, String msg) {
    }
}
