/*
 * Handles the answer to the /delUid post made by DeleteUserTask. A response goes with its code to
 * DeleteUserToastTask and a failure's text to DeleteUserNetErrorToastTask, both on the UI thread.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class DeleteUserCallback implements ApiClient.ApiCallback {

    public final UserListActivity activity;

    public DeleteUserCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String message) {
        this.activity.runOnUiThread(new DeleteUserNetErrorToastTask(this, message));
    }

    @Override
    public final void onResponse(int code, String body) {
        this.activity.runOnUiThread(new DeleteUserToastTask(this, code, body));
    }
}
