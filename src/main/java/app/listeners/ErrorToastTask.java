/*
 * Shows a short toast on the host's context with a data-error prefix followed by the message. As a
 * Runnable it can be posted to the UI thread, where a Toast must be shown.
 */
package app.listeners;

import android.widget.Toast;

public final class ErrorToastTask implements Runnable {

    public final ToastHost host;
    public final String message;

    @Override
    public final void run() {
        Toast.makeText(this.host.context, "数据错误: " + this.message, Toast.LENGTH_SHORT).show();
    }

    public ErrorToastTask(ToastHost host, String message) {
        this.host = host;
        this.message = message;
    }
}
