/*
 * Reports the outcome of a staJunkUser request as a short toast on the UserListActivity reached
 * through the callback.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;

/**
 * staJunkUser 结果提示：mode 非 0 时提示出错，否则显示返回内容
 */
public final class JunkUserToastTask implements Runnable {
    public final JunkUserStatCallback outer;
    public final int mode;
    public final String str;

    public JunkUserToastTask(JunkUserStatCallback outer, int mode, String str) {
        this.outer = outer;
        this.mode = mode;
        this.str = str;
    }

    @Override
    public final void run() {
        UserListActivity activity = outer.activity.self;
        // Any nonzero mode counts as failure; mode 0 shows the returned text itself instead of a
        // fixed success message.
        if (mode != 0) {
            Toast.makeText(activity, "staJunkUser 发生错误：" + str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "staJunkUser: " + str, Toast.LENGTH_SHORT).show();
        }
    }
}
