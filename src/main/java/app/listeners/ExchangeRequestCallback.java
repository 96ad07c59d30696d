/*
 * Hands an ApiClient result for UserListActivity over to that activity's UI thread. onResponse
 * passes the code and body to a ResultDispatchRunnable, and onFailure posts a NoNetworkRunnable.
 * Each runnable gets this object, so it can reach activity and callback.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * The exchange-code check's answer: handed to the UI thread, where ResultDispatchRunnable
 * reads the code's type, description and message, or NoNetworkRunnable reports no network.
 */
public final class ExchangeRequestCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;
    public final ApiClient.ApiCallback callback;

    public ExchangeRequestCallback(UserListActivity activity, ApiClient.ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(int code, String text) {
        activity.runOnUiThread(new ResultDispatchRunnable(this, code, text));
    }

    @Override
    public void onFailure(int code, String text) {
        // The failure's code and text are not passed on.
        activity.runOnUiThread(new NoNetworkRunnable(this));
    }
}
