/*
 * Requests the Baidu pan user info with the activity's accessToken, tagged "userInfo", and hands
 * the result to the given callback. The request runs on whatever thread executes this runnable.
 */
package app.listeners;

import com.example.ffmpeg_test.BaiduPanActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class LoadUserInfoRunnable implements Runnable {
    public final BaiduPanActivity activity;
    public final ApiClient.ApiCallback callback;

    public LoadUserInfoRunnable(BaiduPanActivity activity, ApiClient.ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // accessToken is read when run executes, not when the runnable is built.
        ApiClient.getPanUserInfo(activity.accessToken, "userInfo", callback);
    }
}
