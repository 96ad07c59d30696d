/*
 * Shows a short toast on the activity reached through the JunkUserStatCallback, reporting a
 * staJunkUser network error followed by the given text.
 */
package app.listeners;

import android.widget.Toast;

/**
 * staJunkUser 网络错误提示
 */
public final class JunkUserNetErrorToastTask implements Runnable {
    public final JunkUserStatCallback outer;
    public final String str;

    public JunkUserNetErrorToastTask(JunkUserStatCallback outer, String str) {
        this.outer = outer;
        this.str = str;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity.self, "staJunkUser 网络发生错误：" + str, Toast.LENGTH_SHORT).show();
    }
}
