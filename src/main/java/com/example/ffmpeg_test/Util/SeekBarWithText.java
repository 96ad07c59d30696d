/*
 * Paints a centred text label above the thumb on every draw. The constructor prepares one shared
 * Paint, setLabelText swaps the text and forces a redraw, and onDraw chooses between the stored
 * label and the live progress.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.ffmpeg_test.R;

/**
 * A seek bar that draws a small text label above its thumb: the text given to setLabelText, or
 * the current progress while that text is empty. The layout leaves room for it with paddingTop.
 */
public class SeekBarWithText extends AppCompatSeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String labelText = "";

    public SeekBarWithText(Context context) {
        this(context, null);
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eleven scaled pixels are converted with the display metrics, so the label follows the
        // user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ThemeUtil.resolveThemeColor(context, R.attr.colorG4, R.color.Grey400));
    }

    /** Sets the label; "" shows the current progress instead. */
    public void setLabelText(String text) {
        labelText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = labelText.isEmpty() ? String.valueOf(getProgress()) : labelText;
        // The thumb drawable's bounds are relative to the track, so the left padding is added and
        // the thumb offset taken off to get its centre in view coordinates; with no thumb the
        // label sits at that origin.
        float x = getPaddingLeft() - getThumbOffset()
                + (getThumb() != null ? getThumb().getBounds().centerX() : 0);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText positions by baseline, so the measured text height plus 2px places the top of
        // the glyphs just below the view's top edge, inside the reserved top padding.
        canvas.drawText(text, x, textBounds.height() + 2, textPaint);
    }
}
