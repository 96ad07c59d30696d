/*
 * Reports the outcome of a chargeVip request as a short toast on the UserListActivity reached
 * through the callback.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;

/**
 * chargeVip 结果提示：mode 非 0 时提示出错，否则提示成功
 */
public final class ChargeVipToastTask implements Runnable {
    public final ChargeUserVipCallback outer;
    public final int mode;
    public final String str;

    public ChargeVipToastTask(ChargeUserVipCallback outer, int mode, String str) {
        this.outer = outer;
        this.mode = mode;
        this.str = str;
    }

    @Override
    public final void run() {
        UserListActivity activity = outer.activity.self;
        // Any nonzero mode counts as failure and shows the given text; mode 0 ignores the text and
        // shows a fixed success message asking for a refresh.
        if (mode != 0) {
            Toast.makeText(activity, "chargeVip发生错误：" + str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "chargeVip成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }
}
