/*
 * Turns gestures on the landscape player screen into player actions. Drags store a seek offset on
 * MainLandActivity and show a preview overlay. Releasing the press applies that offset through
 * PlayerController and resets it. Single taps toggle three control panels only while the switch is
 * checked, and double taps broadcast PlayCtrolPlay.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import app.player.ToastOverlay;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.GestureTouchListener;

public final class PlayerControlCallback implements GestureTouchListener.GestureCallback {
    public final MainLandActivity activity;
    public final Switch switchView;
    public final View panelTop;
    public final View panelBottom;
    public final View panelRight;

    public PlayerControlCallback(MainLandActivity activity, Switch switchView,
                           View panelTop, View panelBottom, View panelRight) {
        this.activity = activity;
        this.switchView = switchView;
        this.panelTop = panelTop;
        this.panelBottom = panelBottom;
        this.panelRight = panelRight;
    }

    @Override
    public final boolean onDrag(int seekOffset, int moveDistance) {
        // The offset times 10 is the step given to seekBy and added to the position; dividing that
        // by 1000 gives whole seconds. For example 350 gives 3 and -350 shows 3 as rewind, while
        // -99 to 99 truncate to 0 and clear the pending seek.
        int seek = seekOffset * 10 / 1000;
        if (seek == 0) {
            activity.seekOffset = 0;
            return false;
        }
        activity.seekOffset = seekOffset;
        String text = "快进: " + (activity.seekOffset * 10 / 1000) + "秒";
        if (seekOffset < 0) {
            text = "快退: " + (activity.seekOffset * -10 / 1000) + "秒";
        }
        text = text + "\n";
        text = text + String.format("%s", AppHelper.formatTime(PlayerController.getInstance(activity).getCurrentPosition() + activity.seekOffset * 10, 0));
        ToastOverlay.attach(activity, activity.overlayText).showMessage(text, 2000);
        return false;
    }

    @Override
    public final boolean onPressState(int pressState) {
        // Only pressState 1 applies the pending offset; resetting it to 0 keeps a later release
        // from seeking again.
        if (pressState == 1 && activity.seekOffset != 0) {
            PlayerController.getInstance(null).seekBy(activity.seekOffset * 10);
            activity.seekOffset = 0;
        }
        return true;
    }

    @Override
    public final void onSingleTap() {
        if (!switchView.isChecked()) return;
        // Only panelTop's visibility decides the toggle; the other two panels are set to match it.
        if (panelTop.getVisibility() == View.INVISIBLE) {
            panelTop.setVisibility(View.VISIBLE);
            panelBottom.setVisibility(View.VISIBLE);
            panelRight.setVisibility(View.VISIBLE);
            // controlsShownAt records when the panels appeared, and a HideControlsRunnable is
            // posted on uiHandler for 5000 ms later.
            activity.controlsShownAt = System.currentTimeMillis();
            activity.uiHandler.postDelayed(new HideControlsRunnable(this), 5000);
        } else {
            panelTop.setVisibility(View.INVISIBLE);
            panelBottom.setVisibility(View.INVISIBLE);
            panelRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDoubleTap() {
        Intent intent = new Intent("PlayCtrolPlay");
        activity.sendBroadcast(intent);
    }
}
