/*
 * Keeps the download screen and its menu adapter together so menu callbacks can reach both; it
 * holds no other state.
 */
package app.listeners;

import app.player.MenuAdapter;
import com.example.ffmpeg_test.DownloadActivity;

/**
 * Menu listener bound to one DownloadActivity and the MenuAdapter it was created with.
 */
public final class DownloadMenuListener implements MenuAdapter.MenuListener {
    public final DownloadActivity activity;
    public final MenuAdapter manager;

    public DownloadMenuListener(DownloadActivity activity, MenuAdapter manager) {
        this.activity = activity;
        this.manager = manager;
    }
}
