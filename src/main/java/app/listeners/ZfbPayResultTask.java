/*
 * Runnable that reports a payment query result on the callback's activity and then closes it: code
 * 0 toasts success and broadcasts ActionPayResult, any other code toasts the error message.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

public final class ZfbPayResultTask implements Runnable {
    public final ChargeVipZfbCallback callback;
    public final int resultCode;
    public final String message;

    public ZfbPayResultTask(ChargeVipZfbCallback callback, int resultCode, String message) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        if (resultCode == 0) {
            Toast.makeText(callback.activity.self, "支付成功", Toast.LENGTH_LONG).show();
            // An action-only broadcast with no extras; receivers learn only that a payment
            // succeeded.
            Intent it = new Intent("ActionPayResult");
            callback.activity.sendBroadcast(it);
        } else {
            Toast.makeText(callback.activity.self, "query error : " + message, Toast.LENGTH_LONG).show();
        }
        // Runs after both branches, so the activity closes whether or not the payment went
        // through.
        callback.activity.finish();
    }
}
