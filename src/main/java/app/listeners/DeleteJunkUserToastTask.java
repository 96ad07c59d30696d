/*
 * Posted by DeleteJunkUserCallback.onResponse, with mode set to the response code. The text is
 * shown either way; only the prefix changes.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;

/**
 * delJunkUser 结果提示：mode 非 0 时提示出错，否则显示返回内容（删除的数量）
 */
public final class DeleteJunkUserToastTask implements Runnable {
    public final DeleteJunkUserCallback outer;
    public final int mode;
    public final String str;

    public DeleteJunkUserToastTask(DeleteJunkUserCallback outer, int mode, String str) {
        this.outer = outer;
        this.mode = mode;
        this.str = str;
    }

    @Override
    public final void run() {
        UserListActivity activity = outer.activity.self;
        // Any nonzero code, negative ones included, counts as an error. For example, mode 0 with
        // text "3" shows "delJunkUser: 3".
        if (mode != 0) {
            Toast.makeText(activity, "delJunkUser 发生错误：" + str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "delJunkUser: " + str, Toast.LENGTH_SHORT).show();
        }
    }
}
