/*
 * Posted by CancelUserFragmentCallback for a nonzero code. It shows the server's text after a
 * prefix meaning the deletion failed, as a short Toast.
 */
package app.listeners;

import android.widget.Toast;

/**
 * Shows the server's refusal of the account deletion sent from the about-me page.
 */
public final class CancelUserRefusedRunnable implements Runnable {
    public final CancelUserFragmentCallback callback;
    public final String message;

    public CancelUserRefusedRunnable(CancelUserFragmentCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        // A null message prints as "null".
        Toast.makeText(callback.fragment.context, "注销失败: " + message, Toast.LENGTH_SHORT).show();
    }
}
