/*
 * Runnable posted with an OnlineFileCallback. It reaches the activity through that callback and
 * shows a short fixed retry message.
 */
package app.listeners;

import android.widget.Toast;

/** The online album list could not be fetched: says so on the UI thread. */
public final class OnlineFileFailureRunnable implements Runnable {
    public final OnlineFileCallback callback;

    public OnlineFileFailureRunnable(OnlineFileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity.self, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
