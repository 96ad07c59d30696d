/*
 * Moves playback to the time picked by touching the wave view and refreshes the time display
 * around the seek; touch start and end are ignored.
 */
package com.example.ffmpeg_test;

public final class WaveSeekListener implements WaveView.TouchListener {

    public final MainActivity activity;

    public WaveSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeek(long seekToTime) {
        activity.binding.timeView.setCurrentTime((int) seekToTime);
        // Redraws are posted both before and after the player seek, so the display shows the
        // target time on both sides of the seek call.
        activity.binding.timeView.postInvalidate();
        activity.player.seekTo(seekToTime);
        activity.binding.timeView.postInvalidate();
    }

    @Override
    public final void onTouchEnd() {
    }

    @Override
    public final void onTouchStart() {
    }
}
