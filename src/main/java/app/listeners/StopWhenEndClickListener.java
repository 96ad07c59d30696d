/*
 * Click listener that copies the switch's checked state into settings after each tap; it reads
 * switchView, not the clicked view, so it must be built with the switch it is attached to.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "stop when playback ends": saves last_play_stop_when_finish as "1" or "0".
 */
public final class StopWhenEndClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public StopWhenEndClickListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        activity.settings.putString("last_play_stop_when_finish", switchView.isChecked() ? "1" : "0");
    }
}
