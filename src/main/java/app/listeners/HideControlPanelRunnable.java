/*
 * Delayed task that hides the player's control panel. It reads the activity's panelShowTime
 * through the PlayerEventListener it was built with.
 */
package app.listeners;

import android.view.View;

public final class HideControlPanelRunnable implements Runnable{
    public final PlayerEventListener listener;
    public HideControlPanelRunnable(final PlayerEventListener eventListener){
        listener = eventListener;
    }
    @Override
    public final void run() {
        // Hides only when the panel was shown 1 to 3 s ago; a newer tap moves panelShowTime, so
        // older runnables do nothing.
        if (Math.abs(listener.activity.panelShowTime + 2000 - System.currentTimeMillis()) < 1000) {
            // INVISIBLE, not GONE, so the layout keeps the panel's space.
            listener.activity.binding.panelControl.setVisibility(View.INVISIBLE);
        }
    }
}
