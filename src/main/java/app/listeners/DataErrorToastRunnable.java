/*
 * Shows a data-error toast with the server message on the login activity. When that message
 * contains the marker text checked below, it also reveals the find-password view, so it must run
 * on the UI thread.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

public final class DataErrorToastRunnable implements Runnable {
    public final LoginRequestCallback.Listener owner;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(owner.outer.activity, "数据错误: " + message, Toast.LENGTH_SHORT).show();
        if (message.indexOf("密码错误") != -1) {
            owner.outer.activity.findViewById(R.id.tv_find_password).setVisibility(View.VISIBLE);
        }
    }

    public DataErrorToastRunnable(LoginRequestCallback.Listener owner, String message) {
        this.owner = owner;
        this.message = message;
    }
}
