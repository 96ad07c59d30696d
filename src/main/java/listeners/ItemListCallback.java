/*
 * Bridges the HTTP client's callback to the list screen. onResponse wraps the raw body in a
 * JsonItemLoader and posts it with runOnUiThread, because views may only be changed on that
 * thread. onFailure ignores both the code and the message.
 */
package listeners;

import com.example.ffmpeg_test.JsonItemLoader;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Answer of a list request (feedback, today's users): each array element becomes a row of the
 * user list, added on the UI thread by JsonItemLoader. Failures are dropped.
 */
public final class ItemListCallback implements ApiClient.ApiCallback {
    public final UserListActivity owner;

    public ItemListCallback(UserListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int code, String data) {
        owner.runOnUiThread(new JsonItemLoader(this, data));
    }

    @Override
    public final void onFailure(int code, String msg) {
    }
}
