/*
 * Handles three landscape player buttons, chosen by mode. Mode 0 sets exitRequested and finishes
 * the activity, and 1 broadcasts the play action. Any other value seeks 5000 ms ahead, then shows
 * the new position in an overlay for 2000 ms.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.MainLandActivity;
import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppHelper;

import app.player.ToastOverlay;

public final class PlaybackClickListener implements View.OnClickListener {
    public final int mode;
    public final MainLandActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.exitRequested = true;
                activity.finish();
                break;
            case 1:
                // The broadcast only names the action; whichever receiver is registered for it
                // does the playing, and this click doesn't wait for it.
                activity.sendBroadcast(new Intent("PlayCtrolPlay"));
                break;
            default:
                // Skip ahead 5 seconds and show the new position
                PlayerController.getInstance(null).seekBy(5000);
                String text = "快进: 5秒\n" + String.format("%s",
                        AppHelper.formatTime(PlayerController.getInstance(activity).getCurrentPosition(), 0));
                ToastOverlay.attach(activity, activity.overlayText).showMessage(text, 2000);
                break;
        }
    }

    public PlaybackClickListener(MainLandActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
