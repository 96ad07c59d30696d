/*
 * Writes the switch's state into the activity's settings store each time the switch is tapped.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "pause also in A-B mode": saves last_sleep_when_ab as "1" or "0".
 */
public final class AbSleepSwitchListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public AbSleepSwitchListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // A Switch toggles before its click listener runs, so isChecked here already holds the new
        // state.
        activity.settings.putString("last_sleep_when_ab", switchView.isChecked() ? "1" : "0");
    }
}
