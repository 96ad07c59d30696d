/*
 * Auto-hides the player's three panels only when the controls were last shown about five seconds
 * ago and the switch is on.
 */
package app.listeners;

import android.view.View;

public final class HideControlsRunnable implements Runnable {
    public final PlayerControlCallback owner;

    @Override
    public final void run() {
        long delta = owner.activity.controlsShownAt + 5000L - System.currentTimeMillis();
        // Example: shown at 10000 ms and run at 15000 gives delta 0, so the panels hide; re-shown
        // at 12000 gives 2000, so this stale run returns.
        if (Math.abs(delta) >= 1000L) return;
        if (!owner.switchView.isChecked()) return;
        owner.panelTop.setVisibility(View.INVISIBLE);
        owner.panelBottom.setVisibility(View.INVISIBLE);
        owner.panelRight.setVisibility(View.INVISIBLE);
    }

    public HideControlsRunnable(PlayerControlCallback owner) {
        this.owner = owner;
    }
}
