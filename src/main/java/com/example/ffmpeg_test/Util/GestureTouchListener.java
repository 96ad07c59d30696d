/*
 * Turns touch events on a view into tap, double-tap, drag, swipe and hold-to-speed-up actions.
 * Each down counts a click and posts two delayed tasks: a 400 ms one that reports a single or
 * double tap, and a 1000 ms one that speeds up player. A move reports the distance from the last
 * accepted point to GestureCallback. An up, when player is set, cancels a pending speed-up and
 * restores the saved speed after a long hold; it then classifies the release for
 * MyViewPager.GestureListener.
 */
package com.example.ffmpeg_test.Util;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.player.ToastOverlay;
import listeners.PlayerTouchHandler;

public final class GestureTouchListener implements View.OnTouchListener {
    public int clickCount = 0;
    public GestureCallback gestureCallback;
    public MyViewPager.GestureListener listener;
    /**
     * Cast to PlayerTouchHandler wherever it is used, so anything assigned here must be one.
     */
    public PlayerRef player;
    public int lastRawX = 0;
    public int lastRawY = 0;
    public int upX = 0;
    public int upY = 0;
    public int downX = 0;
    public int downY = 0;
    public Handler tapHandler;
    public Handler longPressHandler;
    public long downTime = 0;
    public long upTime = 0;

    public GestureTouchListener(GestureCallback callback) {
        this.gestureCallback = callback;
        // The no-argument Handler binds to the calling thread's Looper, so build the listener on a
        // thread that has one, such as the UI thread.
        tapHandler = new Handler();
        longPressHandler = new Handler();
    }

    public GestureTouchListener() {
        tapHandler = new Handler();
        longPressHandler = new Handler();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
            clickCount++;
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            downX = (int) event.getX();
            downY = (int) event.getY();
            if (gestureCallback != null) {
                gestureCallback.onPressState(0);
            }
            // 400ms 后根据按下次数区分单击和双击
            tapHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    int i = clickCount;
                    if (i == 1) {
                        if (gestureCallback != null) {
                            gestureCallback.onSingleTap();
                        }
                    } else if (i == 2 && gestureCallback != null) {
                        gestureCallback.onDoubleTap();
                    }
                    tapHandler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, 400);
            // 长按 1 秒后切换到 3 倍速
            longPressHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (player != null && downTime > 0) {
                        PlayerTouchHandler touchHandler = ((PlayerTouchHandler) player);
                        if (touchHandler.host.settings.getLong("last_space_speed", 0) == 1 && touchHandler.host.isPlaying()) {
                            touchHandler.host.player.setSpeed(300);
                            ToastOverlay.attach(touchHandler.host.getActivity(), touchHandler.host.binding.overlayContainer).showMessage("3倍快进中", 3000);
                        }
                    }
                    longPressHandler.removeCallbacksAndMessages(null);
                }
            }, 1000);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = ((int) event.getRawX()) - lastRawX;
            int moveY = ((int) event.getRawY()) - lastRawY;
            // If onDrag returns false the origin stays put and the deltas grow: starting from x
            // 100, moves to 110 and 130 with the first one refused report 10, then 30.
            if (gestureCallback != null && gestureCallback.onDrag(moveX, moveY)) {
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            upTime = SystemClock.uptimeMillis();
            if (player != null) {
                // Times are on the handler's clock, so a hold that let the speed-up run is 1000 ms
                // or more and restores last_speed. A pending speed-up is cancelled.
                longPressHandler.removeCallbacksAndMessages(null);
                if (upTime - downTime >= 1000) {
                    PlayerTouchHandler touchHandler = ((PlayerTouchHandler) player);
                    if (touchHandler.host.settings.getLong("last_space_speed", 0) == 1 && touchHandler.host.isPlaying()) {
                        int lastSpeed = touchHandler.host.settings.getInt("last_speed", 100);
                        touchHandler.host.player.setSpeed(lastSpeed);
                    }
                }
            }
            // A false result consumes the release, skipping tap and swipe handling.
            if (gestureCallback != null && !gestureCallback.onPressState(1)) {
                return true;
            }
            // 0 for a finger or any other tool, 1 for a mouse, 2 for a stylus, read from the first
            // pointer only.
            int toolType = 0;
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
                toolType = 1;
            } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                toolType = 2;
            }
            if (listener != null) {
                int deltaX = upX - downX;
                int deltaY = upY - downY;
                // Uses view-local positions, and the horizontal thresholds are tested first, so dx
                // 350 with dy -250 is a right swipe. A small move such as dx 10, or a still press
                // held 500 ms or more, reports nothing.
                if (deltaX == 0 && deltaY == 0) {
                    if (upTime - downTime < 500) {
                        listener.onTap(toolType);
                        return true;
                    }
                } else if (deltaX > 300) {
                    listener.onSwipeRight(toolType);
                } else if (deltaX < -300) {
                    listener.onSwipeLeft(toolType);
                } else if (deltaY > 200) {
                    listener.onSwipeDown(toolType);
                } else if (deltaY < -200) {
                    listener.onSwipeUp(toolType);
                }
            }
        }
        return true;
    }

    public static interface PlayerRef {
    }

    public static interface GestureCallback {
        /**
         * Receives 0 on down and 1 on up; only the result of the up call is read.
         */
        boolean onPressState(int state);

        /**
         * True accepts the move and makes the current raw point the new drag origin.
         */
        boolean onDrag(int dx, int dy);

        void onDoubleTap();

        void onSingleTap();
    }
}
