/*
 * Declines all touch handling: interception and its own touch handling both return false. Drags
 * therefore go to the page's children, and changing page is left to code that sets the current
 * item. The class also declares the GestureListener callbacks, each of which is passed the touch's
 * tool type.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The launcher's pager of its three pages, with the gesture listener type that the player page
 * implements. It pages with the bottom tabs only: a drag stays with the page, whose swipes change
 * the file.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pager never steals a drag from a child, so a page's own swipes keep working.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach the pager itself are not consumed either, so swiping on empty pager
        // space does not turn the page.
        return false;
    }

    /** Taps and swipes that GestureTouchListener recognises. */
    public interface GestureListener {
        void onTap(int toolType);

        void onSwipeLeft(int toolType);

        void onSwipeRight(int toolType);

        void onSwipeUp(int toolType);

        void onSwipeDown(int toolType);
    }
}
