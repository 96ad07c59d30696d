/*
 * Delayed task that hides a fragment's tip view. It reaches the fragment through the TipLineHolder
 * it was built with.
 */
package app.listeners;

import android.view.View;

public final class HideTipLineRunnable implements Runnable {
    private final TipLineHolder holder;

    public HideTipLineRunnable(TipLineHolder tipLineHolder) {
        this.holder = tipLineHolder;
    }

    /**
     * Hides only within 1000 ms of the two-second mark, i.e. 1000 to 3000 ms after showing. A run
     * outside that window leaves the tip as it is.
     */
    @Override
    public final void run() {
        // hide the tip about two seconds after it was shown
        if (Math.abs(holder.fragment.tipShownTime + 2000L - System.currentTimeMillis()) < 1000L) {
            // For example, shown at t and run at t+2500 gives |t+2000−(t+2500)| = 500 < 1000, so
            // it hides; run at t+3500 gives 1500, so it does not.
            holder.fragment.binding.tipView.setVisibility(View.INVISIBLE);
        }
    }
}
