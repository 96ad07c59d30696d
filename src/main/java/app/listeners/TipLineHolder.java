/*
 * Holder that only keeps a HomeFragment reference for code that later acts on that page.
 */
package app.listeners;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The player page whose tip line HideTipLineRunnable hides.
 */
public final class TipLineHolder {
    public final HomeFragment fragment;

    public TipLineHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
