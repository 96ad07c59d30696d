/*
 * Shows a fixed "network cannot work" short toast when a feedback request fails. FeedbackCallback
 * posts it to the UI thread.
 */
package app.listeners;

import android.widget.Toast;

public final class NetworkErrorRunnable implements Runnable {
    public final FeedbackCallback owner;

    public NetworkErrorRunnable(FeedbackCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.self, "network cannot work", Toast.LENGTH_SHORT).show();
    }
}
