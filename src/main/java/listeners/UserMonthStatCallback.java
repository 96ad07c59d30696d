/*
 * Receives the month-statistics answer. The body is stored in activity.jsonData before
 * loadMonthStat is called with 1, both inside one UI-thread runnable, so the loader reads the new
 * data and views are changed on the right thread.
 */
package listeners;

import com.example.ffmpeg_test.UserMonthStatActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Failures are dropped. A response goes to the UI thread, where it is stored and the Android
 * charts are drawn.
 */
public final class UserMonthStatCallback implements ApiClient.ApiCallback {
    public final UserMonthStatActivity activity;

    public UserMonthStatCallback(UserMonthStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String response) {
    }

    @Override
    public final void onResponse(int code, String response) {
        activity.runOnUiThread(() -> {
            activity.jsonData = response;
            UserMonthStatActivity.loadMonthStat(activity, 1);
        });
    }
}
