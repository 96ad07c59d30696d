/*
 * Receives the answer to the delJunkUser request from the user list and hands it to one of two
 * toast runnables. A response goes with its code; a failure passes only its text.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Both outcomes are posted with runOnUiThread so the runnables can touch views.
 */
public final class DeleteJunkUserCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;

    @Override
    public final void onResponse(int code, String data) {
        activity.runOnUiThread(new DeleteJunkUserToastTask(this, code, data));
    }

    @Override
    public final void onFailure(int code, String msg) {
        activity.runOnUiThread(new DeleteJunkUserNetErrorToastTask(this, msg));
    }

    public DeleteJunkUserCallback(UserListActivity activity) {
        this.activity = activity;
    }
}
