/*
 * Takes the server's answer to creating a payment order for UpdateProActivity and moves it to the
 * UI thread. There the runnables reach the caller's delegate through this object.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Both outcomes run on the UI thread; a failure of any code is reported as no network, and the
 * error text is not used.
 */
public final class CreatePayOrderCallback implements ApiClient.ApiCallback {
    public final UpdateProActivity activity;
    /**
     * May be null; the no-network runnable checks for that.
     */
    public final ApiClient.ApiCallback delegate;

    @Override
    public final void onResponse(int code, String msg) {
        activity.runOnUiThread(new UpdateResultRunnable(this, code, msg));
    }

    @Override
    public final void onFailure(int code, String error) {
        activity.runOnUiThread(new CreatePayOrderNoNetworkRunnable(this));
    }

    public CreatePayOrderCallback(UpdateProActivity activity, ApiClient.ApiCallback delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }
}
