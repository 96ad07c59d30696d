package app.listeners;

import android.widget.Toast;

/**
 * Shows the server's refusal of the account deletion sent from the about-me page.
 */
public final class FragmentResultRunnable implements Runnable {
    public final FragmentCallback callback;
    public final String message;

    public FragmentResultRunnable(FragmentCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(callback.fragment.context, "注销失败: " + message, Toast.LENGTH_SHORT).show();
    }
}
