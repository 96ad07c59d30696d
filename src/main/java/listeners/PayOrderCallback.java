/*
 * Passes each successful response body, unparsed, to a UserListLoader posted on the owner's UI
 * thread, where all parsing and view work happens. onFailure is empty, so a failed request leaves
 * the list as it was.
 */
package listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListLoader;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Answer of today's orders: UserListLoader shows one row per order, then the known users who
 * placed them, on the UI thread. Failures are dropped.
 */
public final class PayOrderCallback implements ApiClient.ApiCallback {
    public final UserListActivity owner;

    public PayOrderCallback(UserListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int code, String data) {
        owner.runOnUiThread(new UserListLoader(this, data));
    }

    @Override
    public final void onFailure(int code, String msg) {
    }
}
