package com.example.ffmpeg_test;

public final class WaveSeekListener implements WaveView.TouchListener {

    public final MainActivity activity;

    public WaveSeekListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onSeek(long seekToTime) {
        // The time display moves before the player seeks, so it jumps at once. A seekToTime above
        // Integer.MAX_VALUE wraps when cast to int.
        MainActivity activity2 = this.activity;
        activity2.binding.timeView.setCurrentTime((int) seekToTime);
        activity2.binding.timeView.postInvalidate();
        activity2.player.seekTo(seekToTime);
        activity2.binding.timeView.postInvalidate();
    }

    @Override
    public final void onTouchEnd() {
    }

    @Override
    public final void onTouchStart() {
    }
}
