/*
 * Shows a short toast on the host's context with a network or server error prefix followed by the
 * message. As a Runnable it can be posted to the UI thread.
 */
package app.listeners;

import android.widget.Toast;

public final class ServerErrorToastTask implements Runnable {

    public final ToastHost host;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(this.host.context, "网络或服务器错误: " + this.message, Toast.LENGTH_SHORT).show();
    }

    public ServerErrorToastTask(ToastHost host, String message) {
        this.host = host;
        this.message = message;
    }
}
