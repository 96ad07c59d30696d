/*
 * Hands the answer to a VIP charge made from the user list to the UI thread. ChargeVipToastTask
 * gets the code and text; ChargeVipNetErrorToastTask gets only the failure text, and the failure
 * code is dropped.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class ChargeUserVipCallback implements ApiCallback {
    public final UserListActivity activity;
    public ChargeUserVipCallback(UserListActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onFailure(int code, final String data) {
        this.activity.runOnUiThread(new ChargeVipNetErrorToastTask(this,data));
    }
    @Override
    public final void onResponse(int code, final String data) {
        this.activity.runOnUiThread(new ChargeVipToastTask(this,code,data));
    }
}
