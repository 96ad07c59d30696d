/*
 * Posted by DeleteUserCallback.onResponse, with the response code as mode.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListActivity;

/**
 * delUid 结果提示：mode 非 0 时提示出错，否则提示成功
 */
public final class DeleteUserToastTask implements Runnable {
    public final DeleteUserCallback host;
    public final int mode;
    public final String str;

    public DeleteUserToastTask(DeleteUserCallback host, int mode, String str) {
        this.host = host;
        this.mode = mode;
        this.str = str;
    }

    @Override
    public final void run() {
        UserListActivity activity = host.activity.self;
        // A nonzero code shows the server's text. On 0 the text is ignored, and a fixed success
        // message asks the user to refresh, since the list is not reloaded here.
        if (mode != 0) {
            Toast.makeText(activity, "delUid发生错误：" + str, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "delUid成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }
}
