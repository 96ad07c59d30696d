/*
 * Moves playback to a time picked on the wave view. The view takes the new time and is redrawn,
 * the player seeks in milliseconds, refreshProgress runs and the seek bar follows. Touch start and
 * touch end are ignored.
 */
package com.example.ffmpeg_test;

public final class WaveProgressListener implements WaveView.TouchListener {
    public final HomeFragment fragment;
    public WaveProgressListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart() {
    }

    @Override
    public void onTouchEnd() {
    }

    @Override
    public void onSeek(long newTime) {
        this.fragment.binding.waveView.setCurrentTime((int) newTime);
        this.fragment.binding.waveView.postInvalidate();
        this.fragment.player.seekToMillis(newTime);
        this.fragment.binding.waveView.postInvalidate();
        this.fragment.refreshProgress();
        this.fragment.binding.seekBar.setProgress((int) newTime);
    }
}
