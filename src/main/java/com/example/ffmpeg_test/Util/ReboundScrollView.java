/*
 * Overrides dispatchTouchEvent so it sees every move before the children do. When a drag continues
 * past the top or bottom, it cancels the normal gesture and moves the only child by half the pull.
 * On release, it animates the child back over 300 ms and then tells the listener which edge it
 * was. A pull is active while pullStartY is not NaN, and it ends on release or when the finger
 * moves back.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content follows the finger (at half the distance) when it is dragged past the
 * top or the bottom, and springs back on release. When the spring-back ends, the listener hears
 * which edge it was; the bottom edge also asks it to load more.
 */
public class ReboundScrollView extends ScrollView {
    /** The edge pulls: top or bottom sprung back; at the bottom, more rows wanted. */
    public interface OnReboundListener {
        void onReboundTopComplete();

        void onReboundBottomComplete();

        void onLoadMore();
    }

    private OnReboundListener listener;
    /**
     * Holds the previous move's y, which tells whether the finger is going up or down.
     */
    private float lastY;
    /** Where the finger was when the pull past an edge began; NaN when not pulling. */
    private float pullStartY = Float.NaN;

    public ReboundScrollView(Context context) {
        this(context, null);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReboundListener(OnReboundListener listener) {
        this.listener = listener;
    }

    /** Seen before the children, so a pull that starts on a row still moves the content. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        // With no child there is nothing to shift, so touches are handled as in a plain
        // ScrollView.
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // Every new touch starts without a pull.
                pullStartY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean pulling = !Float.isNaN(pullStartY);
                // A pull starts when the finger moves down while the view is already at the top,
                // or up while it is already at the bottom.
                if (!pulling && ((y > lastY && !canScrollVertically(-1)) || (y < lastY && !canScrollVertically(1)))) {
                    // The pull is measured from the previous point, so the move that starts it
                    // already counts.
                    pullStartY = lastY;
                    // The rows and the scrolling stop following this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Passing the cancel through super makes the children and the scrolling drop
                    // the gesture, and later pull moves are consumed here.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                lastY = y;
                if (!Float.isNaN(pullStartY)) {
                    float pull = y - pullStartY;
                    if (pull != 0 && (pull > 0 ? !canScrollVertically(-1) : !canScrollVertically(1))) {
                        // The content moves half the finger's distance: 80px down from the start
                        // shifts it 40px.
                        content.setTranslationY(pull / 2);
                        return true;
                    }
                    // When the finger returns past the start, or the view can scroll that way
                    // again, the pull ends and the content snaps back without animation.
                    pullStartY = Float.NaN;
                    content.setTranslationY(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = !Float.isNaN(pullStartY);
                pullStartY = Float.NaN;
                // The shift is read before the animation starts. Its sign picks the edge: positive
                // means the content was pulled down at the top.
                float shift = content.getTranslationY();
                if (shift != 0) {
                    content.animate().translationY(0).setDuration(300).withEndAction(() -> reboundDone(shift > 0));
                }
                if (wasPulling) {
                    // A pull's release is kept from the children, which were already sent a cancel
                    // when the pull began.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void reboundDone(boolean top) {
        if (listener == null) {
            return;
        }
        if (top) {
            listener.onReboundTopComplete();
        } else {
            listener.onReboundBottomComplete();
            // Only the bottom edge asks for more rows, and it does so after reporting the bottom
            // spring-back.
            listener.onLoadMore();
        }
    }
}
