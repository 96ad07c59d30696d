/*
 * Posts every day-stat response to the UI thread as a UserDayStatRunnable, whatever its code.
 * Failures are ignored, so the activity keeps its existing data.
 */
package app.listeners;

import com.example.ffmpeg_test.UserDayStatActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class UserDayStatCallback implements ApiClient.ApiCallback {
    public final UserDayStatActivity activity;

    public UserDayStatCallback(UserDayStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String response) {
        // 错误
    }

    @Override
    public void onResponse(int code, String response) {
        activity.runOnUiThread(new UserDayStatRunnable(this, response));
    }
}
