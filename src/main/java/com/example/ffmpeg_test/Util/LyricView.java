/*
 * Shows timed lyric lines centred on the current one. setLyrics copies the lines and clears the
 * current line. setTime, given the play position, picks the line and either starts a 300 ms slide
 * or just repaints. onDraw places each line one 32dp pitch apart relative to currentLine. It
 * shifts the whole block by offset only while animating is true, so the public fields are the link
 * between the animator helpers and drawing.
 */
package com.example.ffmpeg_test.Util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.player.LyricAnimatorListener;
import app.player.LyricAnimatorUpdater;

import java.util.ArrayList;

/**
 * The player page's lyrics: the line at the play time in the middle, highlighted, with the lines
 * before and after it above and below. When the line changes the text slides up by one line
 * (a Float ValueAnimator from one line height to 0, run by LyricAnimatorUpdater and
 * LyricAnimatorListener, which keep offset, animating and animatedValue).
 */
public class LyricView extends View {
    /** How far the lines are drawn below their place, in px; 0 at rest. */
    public float offset;
    /**
     * While false, onDraw ignores offset, so a value left over from an earlier slide has no
     * effect.
     */
    public boolean animating;
    /** The animator's latest value. */
    public float animatedValue;

    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private ArrayList<LyricLoader.LyricLine> lines = new ArrayList<>();
    private int currentLine = -1;
    private ValueAnimator animator;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        currentPaint.setColor(ThemeUtil.resolveThemeColor(context, com.example.ffmpeg_test.R.attr.colorY0,
                com.example.ffmpeg_test.R.color.Yellow50));
        currentPaint.setTextSize(17 * density);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextSize(15 * density);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        // The same 32dp is the line pitch in onDraw and the start value of the slide.
        lineHeight = 32 * density;
    }

    /** Shows these lines (LyricLoader.LyricList.lines; null = none). */
    public void setLyrics(ArrayList<LyricLoader.LyricLine> lyricLines) {
        // A new list is filled, so later changes to the caller's list do not change what is shown.
        lines = new ArrayList<>();
        if (lyricLines != null) {
            for (LyricLoader.LyricLine line : lyricLines) {
                lines.add(line);
            }
        }
        currentLine = -1;
        redraw();
    }

    /**
     * Moves to the line playing at ms (the last one started by then) and returns its index, -1
     * before the first one.
     */
    public int setTime(long ms) {
        int index = -1;
        // The scan has no early exit, so the result is the last index whose startTime is at or
        // before ms. With starts 0, 5000 and 9000 ms and ms = 6000, index is 1.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startTime <= ms) {
                index = i;
            }
        }
        if (index != currentLine) {
            // Only a step of exactly one line forward slides. A seek back or a jump of several
            // lines just repaints, and so does any change before the view has been laid out.
            boolean next = index == currentLine + 1;
            currentLine = index;
            if (next && getWidth() > 0) {
                slideUp();
            } else {
                redraw();
            }
        }
        return index;
    }

    private void slideUp() {
        if (animator != null) {
            // A running slide is cancelled first so that two animators never drive the shared
            // fields at once.
            animator.cancel();
        }
        // The value runs from one line height down to 0: the block starts one line lower, with the
        // old line still in the middle, and settles with the new line centred.
        animator = ValueAnimator.ofFloat(lineHeight, 0f);
        animator.setDuration(300);
        animator.addUpdateListener(new LyricAnimatorUpdater(this));
        animator.addListener(new LyricAnimatorListener(this));
        animator.start();
    }

    /** Takes the animator's value as the offset. */
    public void update() {
        offset = animatedValue;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + (animating ? offset : 0f);
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - Math.max(currentLine, 0)) * lineHeight;
            // Lines more than one line height beyond the top or bottom edge are not drawn.
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            // A null text is drawn as empty, and newlines become spaces because drawText draws a
            // single line.
            String text = lines.get(i).text == null ? "" : lines.get(i).text.replace('\n', ' ');
            canvas.drawText(text, centerX, y, i == currentLine ? currentPaint : otherPaint);
        }
    }
}
