/*
 * Turns gestures on the player view into playback actions on the MainActivity. A drag builds a
 * pending seek offset and previews it in a toast overlay, and a release applies it. A double tap
 * toggles play and pause, and a single tap shows or hides the control panel.
 */
package app.listeners;

import android.view.View;

import app.player.ToastOverlay;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.GestureTouchListener;

public final class PlayerEventListener implements GestureTouchListener.GestureCallback{
    public final MainActivity activity;
    public PlayerEventListener(final MainActivity mainActivity){
        activity = mainActivity;
    }
    @Override
    public final boolean onDrag(final int seekOffset, final int dy) {
        // seekOffset is counted in units of 10 ms, so 250 gives 2 s. Any value from -99 to 99
        // truncates to 0, which clears the pending offset and shows no toast.
        int seconds = seekOffset * 10 / 1000;
        if (seconds == 0) {
            activity.seekOffset = 0;
            return false;
        }
        activity.seekOffset = seekOffset;
        String msg = "快进: " + activity.seekOffset * 10 / 1000 + "秒" ;

        // For a backward drag the offset is negated, so the seconds shown are positive, e.g. -300
        // gives 3.
        if (seekOffset < 0) msg = "快退: " + activity.seekOffset * (-10) / 1000 + "秒" ;

        msg += "\n";
        // The preview time is the current position plus the offset in ms, e.g. 300 adds 3000 ms.
        msg += String.format("%s",AppHelper.formatTime(activity.player.getCurrentPosition() + activity.seekOffset * 10, 0));

        ToastOverlay.attach(activity, activity.binding.toastContainer).showMessage(msg, 2000);
        return false;
    }

    @Override
    public final void onDoubleTap() {
        if (activity.player.isPlaying()) activity.pausePlay(); else MainActivity.startPlay(activity);
    }

    @Override
    public final void onSingleTap() {
        // A tap on the hidden panel shows it and queues a hide after 2 s.
        if (activity.binding.panelControl.getVisibility() == View.INVISIBLE) {
            activity.binding.panelControl.setVisibility(View.VISIBLE);
            activity.panelShowTime = System.currentTimeMillis();
            activity.handler.postDelayed(new HideControlPanelRunnable(this), 2000);
        } else {
            activity.binding.panelControl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean onPressState(final int state) {
        // on release, apply the pending seek offset
        if (state == 1) {
            if (activity.seekOffset != 0) {
                // The offset is converted to ms before seeking. It is then cleared, so a later
                // release without a drag does not seek again.
                PlayerController.getInstance(null).seekBy(activity.seekOffset * 10);
                activity.seekOffset = 0;
            }
        }
        return true;
    }
}
