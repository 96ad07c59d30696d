/*
 * Draws a circular progress indicator. onDraw first strokes a full ring in the grey theme colour,
 * then draws over it an arc that starts at the top and sweeps clockwise by progress/max of 360
 * degrees, with progress capped at max. setMax and setProgress only store their value and
 * invalidate, so the arc is recomputed on the next draw.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.ffmpeg_test.R;

/**
 * A round progress bar (a download's progress on a cloud-drive row): a grey ring with an arc in
 * the accent colour from the top, clockwise, for progress / max.
 */
public class CircleBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The value of a full ring; below 1 (size unknown) counts as 1. */
    public void setMax(int max) {
        // max is the divisor in onDraw, and raising it to 1 keeps that division defined: after
        // setMax(0), a progress of 5 gives min(5, 1) / 1, a full ring.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = AppHelper.dpToPxFloat(getContext(), 3);
        paint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting by the stroke width keeps the
        // whole stroke inside the view bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(ThemeUtil.resolveThemeColor(getContext(), R.attr.colorG3, R.color.Grey300));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(ThemeUtil.resolveThemeColor(getContext(), R.attr.colorY0, R.color.Yellow50));
        // Start angle -90 is twelve o'clock. For example, progress 30 with max 120 sweeps 360 * 30
        // / 120 = 90 degrees, a quarter ring. Progress above max draws a full ring.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
