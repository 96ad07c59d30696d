package app.listeners;

import android.content.Intent;
import android.widget.Toast;

public final class ZfbPayResultTask implements Runnable {
    public final ChargeVipZfbCallback activity;
    public final int resultCode;
    public final String message;

    public ZfbPayResultTask(ChargeVipZfbCallback activity, int resultCode, String message) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        if (resultCode == 0) {
            Toast.makeText(activity.activity.self, "支付成功", Toast.LENGTH_LONG).show();
            Intent it = new Intent("ActionPayResult");
            activity.activity.sendBroadcast(it);
        } else {
            Toast.makeText(activity.activity.self, "query error : " + message, Toast.LENGTH_LONG).show();
        }
        activity.activity.finish();
    }
}
