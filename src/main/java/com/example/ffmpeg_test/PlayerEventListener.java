package com.example.ffmpeg_test;

import android.util.Log;
import android.view.View;

public final class PlayerEventListener implements PlayerController.PlayerListener {
    public final HomeFragment fragment;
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
            // Only this mode pair hands over to handleCompletion(false); any other pair marks
            // playback as done.
            if (this.fragment.playMode == 2 && this.fragment.orderMode == 1) {
                this.fragment.handleCompletion(false);
            } else {
                this.fragment.playbackCompleted = true;
                this.fragment.binding.playButton.setVisibility(View.VISIBLE);
                this.fragment.binding.pauseButton.setVisibility(View.INVISIBLE);
                // The player is restarted only when it reports neither completed nor paused, and
                // the buttons end in the playing layout.
                if (!this.fragment.player.isCompleted() && !this.fragment.player.isPaused()) {
                    this.fragment.player.seekToMillis(0);
                    this.fragment.player.start();
                }
                this.fragment.binding.playButton.setVisibility(View.INVISIBLE);
                this.fragment.binding.pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(final int width, final int height) {
        Log.d("12345", "onVideoSizeChanged: " + width + " " + height);
    }
}
