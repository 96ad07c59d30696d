/*
 * Draws a horizontal list of texts on a fixed pitch of one fifth of the view width, with the
 * selected one centred. During a drag, every text follows the finger through dragX. On release,
 * the drag distance is rounded to whole item widths and moves the selection, which setSelected
 * always clamps into range. Only that touch path calls the listener.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal picker of texts (the player page's repeat count): the selected text in the middle,
 * its neighbours at the sides. Dragging sideways moves the selection by the items passed, and
 * the listener hears the text picked. selectByText / setSelected select without telling it.
 */
public class PickerView extends View {

    /** Told the text the user picked. */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /**
     * setSelected keeps this in 0..size-1. With no items it is 0, which nothing reads because
     * onDraw and the release path both skip empty lists.
     */
    private int selected;
    private float downX;
    /**
     * This is the live horizontal drag distance added to every item's x in onDraw. It is reset to
     * 0 on down and on release.
     */
    private float dragX;
    private OnSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int color = ThemeUtil.resolveThemeColor(context, com.example.ffmpeg_test.R.attr.colorY0,
                com.example.ffmpeg_test.R.color.Yellow50);
        selectedPaint.setColor(color);
        selectedPaint.setTextSize(18 * density);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(Color.GRAY);
        otherPaint.setTextSize(13 * density);
        otherPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        // The list is kept, not copied, and the current selection is clamped again to the new
        // size.
        this.items = items;
        setSelected(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the item with this text; false when there is none. */
    public boolean selectByText(String text) {
        int index = items.indexOf(text);
        if (index < 0) {
            return false;
        }
        setSelected(index);
        return true;
    }

    /** Selects the item at index, kept within the items. */
    public void setSelected(int index) {
        // With 5 items, index 7 becomes 4 and index -2 becomes 0.
        selected = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    /** The width of one item: a fifth of the view. */
    private float itemWidth() {
        // The minimum of 1 keeps the division in onTouchEvent defined before layout, while the
        // width is still 0.
        return Math.max(1, getWidth() / 5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragX = 0;
                // Ancestors are kept from intercepting the rest of this gesture, so a sideways
                // drag stays with the picker.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragX = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel commits the drag so far, just like a release.
            case MotionEvent.ACTION_CANCEL:
                // Dragging left brings the next items to the middle.
                int steps = Math.round(-(event.getX() - downX) / itemWidth());
                // With a 500px view each item is 100px. A 160px drag left gives round(1.6) = 2
                // steps forward, while a 40px drag right rounds to 0 and changes nothing.
                dragX = 0;
                if (steps != 0 && !items.isEmpty()) {
                    setSelected(selected + steps);
                    if (listener != null) {
                        // The listener runs after clamping, so dragging past the end reports the
                        // last text, even when the selection did not actually change.
                        listener.onSelect(items.get(selected));
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f + dragX;
        // Paint's ascent is negative, so subtracting half of descent + ascent lowers the baseline
        // until the selected text's box is centred vertically.
        float baseY = getHeight() / 2f - (selectedPaint.descent() + selectedPaint.ascent()) / 2f;
        for (int i = 0; i < items.size(); i++) {
            float x = centerX + (i - selected) * itemWidth();
            // Items more than one slot beyond either edge are not drawn.
            if (x < -itemWidth() || x > getWidth() + itemWidth()) {
                continue;
            }
            canvas.drawText(items.get(i), x, baseY, i == selected ? selectedPaint : otherPaint);
        }
    }
}
