/*
 * Builds a horizontal row of equal-width text segments, one per added item, and highlights the
 * child at selectedIndex. A tap calls setSelectedItem and then the listener, while a direct
 * setSelectedItem call only restyles. The items list and the child views share positions, so
 * position i in one is position i in the other.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.player.SegmentItem;

import com.example.ffmpeg_test.R;

import java.util.ArrayList;

/**
 * A row of segments of which one is selected (the about-me page's skin choice). Each item's path
 * is its label; a tap selects that segment and tells the listener.
 */
public class SegmentedControlView extends LinearLayout {
    private final ArrayList<SegmentItem> items = new ArrayList<>();
    /**
     * Stays at -1 until setSelectedItem is called, and then no child position matches in restyle,
     * so no segment is highlighted.
     */
    private int selectedIndex = -1;
    private OnSegmentSelectedListener listener;

    public SegmentedControlView(Context context) {
        this(context, null);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Appends a segment labelled item.text. */
    public void addItem(SegmentItem item) {
        // The position is taken before the add so each click handler keeps its own fixed index;
        // for example, the third item added gets 2.
        final int index = items.size();
        items.add(item);
        TextView segment = new TextView(getContext());
        segment.setText(item.text);
        segment.setGravity(Gravity.CENTER);
        int pad = AppHelper.dpToPx(getContext(), 8);
        segment.setPadding(pad, pad / 2, pad, pad / 2);
        segment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(index);
                if (listener != null) {
                    listener.onSegmentSelected(items.get(index), index);
                }
            }
        });
        // A width of 0 with weight 1 splits the row evenly among all segments.
        addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Restyling at once gives the new segment its colours, including the highlight if
        // selectedIndex already points at its position.
        restyle();
    }

    /** Marks the segment at index as selected, without telling the listener. */
    public void setSelectedItem(int index) {
        selectedIndex = index;
        restyle();
    }

    public void setOnSegItemClickListener(OnSegmentSelectedListener listener) {
        this.listener = listener;
    }

    private void restyle() {
        // Colours are resolved from the current theme on every restyle, so a changed skin shows at
        // the next add or selection.
        int selectedColor = ThemeUtil.resolveThemeColor(getContext(), R.attr.colorY0, R.color.Yellow50);
        int textColor = ThemeUtil.resolveThemeColor(getContext(), R.attr.colorG3, R.color.Grey300);
        int selectedTextColor = ThemeUtil.resolveThemeColor(getContext(), R.attr.colorBtnText1, R.color.colorBtnText1);
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            segment.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
            segment.setTextColor(selected ? selectedTextColor : textColor);
        }
    }

    /** A tap on a segment: its item and position. */
    public interface OnSegmentSelectedListener {
        void onSegmentSelected(SegmentItem item, int index);
    }
}
