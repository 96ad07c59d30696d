/*
 * Stores the switch's new state in the activity's settings on every tap; nothing else on the
 * screen changes.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "pause in the background": saves last_background_pause as "1" or "0".
 */
public final class BackgroundPauseClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public BackgroundPauseClickListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // isChecked reflects the toggle the tap already made, so "1" means the switch is on after
        // this tap.
        activity.settings.putString("last_background_pause", switchView.isChecked() ? "1" : "0");
    }
}
