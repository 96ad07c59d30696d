/*
 * Shows a short toast with the given text prefixed by "pay error : ", then finishes the
 * ChargeVipActivity held by the callback, so the payment screen closes right after the message.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;

/**
 * 提示支付错误并关闭支付页面
 */
public final class ChargeVipErrorTask implements Runnable {
    public final ChargeVipCallback outer;
    public final String str;

    public ChargeVipErrorTask(ChargeVipCallback outer, String str) {
        this.outer = outer;
        this.str = str;
    }

    @Override
    public final void run() {
        ChargeVipActivity activity = outer.activity;
        Toast.makeText(activity.self, "pay error : " + str, Toast.LENGTH_SHORT).show();
        outer.activity.finish();
    }
}
