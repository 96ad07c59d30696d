/*
 * Throttles refreshes of the expire time to one every 10 seconds.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

public final class RefreshClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public RefreshClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        long currentSeconds = System.currentTimeMillis() / (long) 1000;
        // expireTimeMillis holds the second of the last refresh. With a last refresh at 100, a
        // click at 111 gives 11 > 10 and refreshes, while a click at 110 gives exactly 10 and
        // shows the "too fast" toast. The timestamp is updated only when a refresh is started.
        if (currentSeconds - owner.expireTimeMillis > 10L) {
            owner.fetchExpireTime();
            owner.expireTimeMillis = currentSeconds;
        } else {
            Toast.makeText(
                    owner.context,
                    "您刷新的太快了",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
