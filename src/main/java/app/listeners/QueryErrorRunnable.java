/*
 * Reports a failed query with a long toast holding the message, then finishes the owner's
 * activity. It runs on the UI thread.
 */
package app.listeners;

import android.widget.Toast;


public final class QueryErrorRunnable implements Runnable {
    public final ChargeVipZfbCallback owner;
    public final String message;

    public QueryErrorRunnable(ChargeVipZfbCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.self, "query error : " + this.message, Toast.LENGTH_LONG).show();
        owner.activity.finish();
    }
}
