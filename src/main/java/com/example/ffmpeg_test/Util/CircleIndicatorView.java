/*
 * Draws a row of page dots. setCount also requests a new layout because the measured width depends
 * on the count, while setSelectedIndex only repaints. onMeasure asks for 12dp per dot and a 12dp
 * height. onDraw centres dots of 3dp radius on a 12dp pitch and paints only the dot whose index
 * equals selectedIndex in the accent colour.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.ffmpeg_test.R;

/**
 * Page dots: one small circle per page in a centred row, the selected one drawn in the accent
 * colour and the others in grey.
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedIndex;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The number of dots. */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /** The dot drawn as selected. */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = AppHelper.dpToPx(getContext(), 6);
        // Each dot claims 2 * 6dp = 12dp, the same as the 4 * radius pitch in onDraw. Three dots
        // ask for 36dp, which resolveSize then fits to the parent's limits.
        setMeasuredDimension(resolveSize(count * dot * 2, widthMeasureSpec), resolveSize(dot * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = AppHelper.dpToPxFloat(getContext(), 3);
        float step = radius * 4;
        // The row is centred, and the first centre sits half a pitch in from the row's start. With
        // width 100px, step 12px and 3 dots: (100 - 36) / 2 + 6 = 38, so the dots are at 38, 50
        // and 62.
        float x = (getWidth() - step * count) / 2 + step / 2;
        float y = getHeight() / 2f;
        int selectColor = ThemeUtil.resolveThemeColor(getContext(), R.attr.colorY0, R.color.Yellow50);
        int color = ThemeUtil.resolveThemeColor(getContext(), R.attr.colorG3, R.color.Grey300);
        for (int i = 0; i < count; i++) {
            // An index outside 0..count-1 matches no dot, so every dot stays grey.
            paint.setColor(i == selectedIndex ? selectColor : color);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
