/*
 * On a reply, rebuilds the activity's user list from the response data on the UI thread, then runs
 * UserListLoadedRunnable with the response code. Failures are ignored, leaving the list unchanged.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class UserListLoadCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;

    @Override
    public final void onResponse(final int code, final String data) {
        // The list is refilled on the UI thread, where the adapter reads it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first stops entries from piling up across reloads.
                activity.userList.clear();
                UserListActivity.parseUsers(activity, data);
                new UserListLoadedRunnable(UserListLoadCallback.this, code).run();
            }
        });
    }

    @Override
    public final void onFailure(int code, String msg) {}

    public UserListLoadCallback(UserListActivity activity) {
        this.activity = activity;
    }
}
