/*
 * Routes an ApiClient result for UserListActivity to the UI thread. A response becomes a
 * StatusRunnable, and a failure becomes a MarkErrorToastRunnable.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class MarkUserCallback implements ApiCallback {
    public final UserListActivity activity;

    public MarkUserCallback(UserListActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks post their work to the activity's UI thread so the runnables may touch views.
     */
    @Override
    public final void onResponse(int resultCode, String message) {
        // Each result posts a fresh runnable, so two quick responses produce two status updates in
        // arrival order.
        activity.runOnUiThread(new StatusRunnable(this, resultCode, message));
    }

    @Override
    public final void onFailure(int resultCode, String message) {
        // resultCode is dropped here; only the message is passed on.
        activity.runOnUiThread(new MarkErrorToastRunnable(this, message));
    }

}
