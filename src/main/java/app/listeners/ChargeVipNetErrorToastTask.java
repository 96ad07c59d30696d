/*
 * Shows a short toast on the activity reached through the ChargeUserVipCallback, reporting a
 * chargeVip network error followed by the given text; nothing else is changed.
 */
package app.listeners;

import android.widget.Toast;

/**
 * chargeVip 网络错误提示
 */
public final class ChargeVipNetErrorToastTask implements Runnable {
    public final ChargeUserVipCallback outer;
    public final String str;

    public ChargeVipNetErrorToastTask(ChargeUserVipCallback outer, String str) {
        this.outer = outer;
        this.str = str;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity.self, "chargeVip 网络发生错误：" + str, Toast.LENGTH_SHORT).show();
    }
}
