/*
 * Posted by CancelUserFragmentCallback.onFailure to run on the UI thread. It toasts the failure
 * text after a fixed prefix meaning network or server error; a null message shows as "null".
 */
package app.listeners;

import android.widget.Toast;

/**
 * Shows that the account deletion sent from the about-me page did not reach the server.
 */
public final class CancelUserNetErrorRunnable implements Runnable {
    public final CancelUserFragmentCallback callback;
    public final String message;

    public CancelUserNetErrorRunnable(CancelUserFragmentCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(callback.fragment.context, "网络或服务器错误: " + message, Toast.LENGTH_SHORT).show();
    }
}
