/*
 * Moves the outcome of an ApiClient request onto the activity's UI thread: a failure becomes a
 * ChargeVipErrorTask and a response becomes a ChargeResultTask.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class ChargeVipCallback implements ApiCallback {
    public final ChargeVipActivity activity;
    public ChargeVipCallback(ChargeVipActivity chargeFragment){
        this.activity = chargeFragment;
    }
    /**
     * The error code is dropped, so only the message text reaches the task.
     */
    @Override public final void onFailure(int errorCode,String errorInfo){
        this.activity.runOnUiThread(new ChargeVipErrorTask(this,errorInfo));
    }
    @Override public final void onResponse(final int result, final String data){
        this.activity.runOnUiThread(new ChargeResultTask(this,result,data));
    }
}
