package app.listeners;

import com.example.ffmpeg_test.HomeFragment;

/**
 * The player page whose tip line HideSplashRunnable hides.
 */
public final class SplashHolder {
    public final HomeFragment fragment;

    public SplashHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
