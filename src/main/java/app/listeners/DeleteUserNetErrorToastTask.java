/*
 * Posted by DeleteUserCallback.onFailure. It shows the failure text after a fixed delUid
 * network-error prefix, with the user list's self reference as context.
 */
package app.listeners;

import android.widget.Toast;

public final class DeleteUserNetErrorToastTask implements Runnable {

    public final DeleteUserCallback host;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(this.host.activity.self, "delUid 网络发生错误：" + this.message, Toast.LENGTH_SHORT).show();
    }

    public DeleteUserNetErrorToastTask(DeleteUserCallback host, String message) {
        this.host = host;
        this.message = message;
    }
}
