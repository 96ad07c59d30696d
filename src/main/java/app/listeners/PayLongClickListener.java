/*
 * On a long press, logs a beforePay event with the activity's payId and then starts payment
 * through UpdateProActivity.startPayment.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class PayLongClickListener implements View.OnLongClickListener
{
    public final UpdateProActivity activity;
    public PayLongClickListener(UpdateProActivity activity){
        this.activity = activity;
    }

   @Override public final boolean onLongClick(View v) {
        ApiClient.logEvent("beforePay", "zfb "+this.activity.payId);
        UpdateProActivity.startPayment(this.activity);
        // Returning false leaves the long press unconsumed, so other handlers for the gesture may
        // still run.
        return false;
    }
}
