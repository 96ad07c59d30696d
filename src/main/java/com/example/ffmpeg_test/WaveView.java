/*
 * Draws only the play head, a vertical line through the ruler's horizontal centre, with the
 * wavePaint the base class supplies; times and dragging stay with AbstractWaveView.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.listeners.AbstractWaveView;

/**
 * The time ruler of the player pages: AbstractWaveView draws the seconds around the current time
 * and seeks when dragged; this draws the play head, a line in the middle, in the wave colour.
 */
public class WaveView extends AbstractWaveView {

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Half the width keeps the head centred whatever size the view is given.
        float x = getWidth() * 0.5f;
        canvas.drawLine(x, 0f, x, getHeight(), wavePaint);
    }

    /** A drag on the ruler: its start, each new time in ms (clamped to 0..maxDuration), its end. */
    public interface TouchListener {
        void onTouchStart();

        void onSeek(long timeMs);

        void onTouchEnd();
    }
}
