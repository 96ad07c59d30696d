package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class UserListLoadCallback implements ApiClient.ApiCallback {
    public final UserListActivity activity;

    @Override
    public final void onResponse(int code, String data) {
        // Cleared before parsing so a reload replaces the list rather than appending to it.
        activity.userList.clear();
        UserListActivity.parseUsers(activity, data);
        // Only the refresh is posted to the UI thread; the list is filled on the calling thread.
        activity.runOnUiThread(new UserListLoadedRunnable(this, code));
    }

    /**
     * A failure leaves the current list as it was.
     */
    @Override
    public final void onFailure(int code, String msg) {}

    public UserListLoadCallback(UserListActivity activity) {
        this.activity = activity;
    }
}
