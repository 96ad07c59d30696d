/*
 * Moves ApiClient results for the user list onto the UserListActivity's UI thread. A response goes
 * to UserListResponseRunnable with its code and body; a failure goes to UserListFailureRunnable,
 * which receives only this callback.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class ForwardingCallback implements ApiClient.ApiCallback{
    public final UserListActivity activity;
    /**
     * The upper callback is stored for the runnables to reach through this object and is not
     * called here.
     */
    public final ApiClient.ApiCallback delegate;
    public ForwardingCallback(final UserListActivity userListActivity, final ApiClient.ApiCallback upperCallback){
        activity = userListActivity;
        delegate = upperCallback;
    }
    @Override
    public final void onResponse(final int code, final String label) {
        activity.runOnUiThread(new UserListResponseRunnable(this, code, label));
    }

    @Override
    public final void onFailure(final int code, final String response) {
        activity.runOnUiThread(new UserListFailureRunnable(this));
    }
}
