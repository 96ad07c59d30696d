/*
 * Runnable that shows a login request's failure text after a fixed error label. It reaches the
 * activity through the listener's outer click listener.
 */
package app.listeners;

import android.widget.Toast;

/**
 * 提示网络或服务器错误
 */
public final class LoginNetworkErrorToastTask implements Runnable {
    public final LoginRequestCallback.Listener outer;
    /**
     * Appended after the label as it is; a null message would show as "null".
     */
    public final String message;

    public LoginNetworkErrorToastTask(LoginRequestCallback.Listener outer, String message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public final void run() {
        // Builds a Toast, so this must run on a Looper thread such as the main thread.
        Toast.makeText(outer.outer.activity, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
