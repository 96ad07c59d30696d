/*
 * Posts an ApiClient result for UserListActivity to its UI thread as a toast task.
 * JunkUserToastTask gets the code and body, and JunkUserNetErrorToastTask gets only the body.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class JunkUserStatCallback implements ApiCallback {
    public final UserListActivity activity;
    public JunkUserStatCallback(UserListActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onFailure(int code, final String data) {
                // The failure code is dropped here.
                this.activity.runOnUiThread(new JunkUserNetErrorToastTask(this,data));
    }
    @Override
    public final void onResponse(int code, final String data) {
        this.activity.runOnUiThread(new JunkUserToastTask(this,code,data));
    }}
