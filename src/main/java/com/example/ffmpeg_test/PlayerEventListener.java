package com.example.ffmpeg_test;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public final class PlayerEventListener implements PlayerController.PlayerListener {
    public final HomeFragment fragment;
    /** What the whole-text repeat (album_repeat_cnt) counts: the file (in album mode the album); its plays. */
    private String repeated;
    private int plays;
    public PlayerEventListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPrepared() {
        HomeFragment.onPlayerPrepared(fragment);
    }

    @Override
    public void onError(int what, int extra) {
        Log.d("12345", "media 2 onError:" + what + "  " + extra);
    }

    @Override
    public final void onCompletion() {
        // Completion without a current item is ignored.
        if (this.fragment.currentItem == null) {
        } else {
            Log.d("1234567", "play onCompletion");
            // Stop when playback ends (last_play_stop_when_finish): no restart, no next.
            if (this.fragment.settings.getInt("last_play_stop_when_finish", 0) == 1) {
                this.fragment.playbackCompleted = true;
                this.fragment.pausePlay();
                return;
            }
            if (playNextText()) {
                return;
            }
            // Only this mode pair hands over to handleCompletion(false); any other pair marks
            // playback as done.
            if (this.fragment.playMode == 2 && this.fragment.orderMode == 1) {
                this.fragment.handleCompletion(false);
            } else {
                this.fragment.playbackCompleted = true;
                this.fragment.binding.playButton.setVisibility(View.VISIBLE);
                this.fragment.binding.pauseButton.setVisibility(View.INVISIBLE);
                // The player is restarted only when it reports neither completed nor paused, and
                // only then do the buttons end in the playing layout.
                if (!this.fragment.player.isCompleted() && !this.fragment.player.isPaused()) {
                    this.fragment.player.seekToMillis(0);
                    this.fragment.player.start();
                    this.fragment.binding.playButton.setVisibility(View.INVISIBLE);
                    this.fragment.binding.pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The whole-text repeat (album_repeat_cnt): the file, or in album mode the album (a pass ends
     * with its last file), plays that many times; then playback goes on to the next file of the
     * folder (a file alone in it loops), or to the next album. Returns true when it went on.
     */
    private boolean playNextText() {
        HomeFragment home = this.fragment;
        boolean album = home.playMode == 2 && home.orderMode == 1;
        String unit = album ? home.albumName : home.currentPath;
        if (!unit.equals(this.repeated)) {
            this.repeated = unit;
            this.plays = 0;
        }
        ArrayList<String> router = home.playback.router;
        if (album && router.indexOf(home.currentPath) < router.size() - 1
                || ++this.plays < home.settings.getInt("album_repeat_cnt", 1)) {
            return false;
        }
        this.plays = 0;
        if (album) {
            ArrayList<String> names = new ArrayList<>(home.settings.getAlbums().keySet());
            home.playAlbum(names.get((names.indexOf(unit) + 1) % names.size()), 0);
            return true;
        }
        if (router.size() < 2) {
            return false;
        }
        home.handleCompletion(false);
        return true;
    }

    @Override
    public final void onVideoSizeChanged(final int width, final int height) {
        Log.d("12345", "onVideoSizeChanged: " + width + " " + height);
    }
}
