/*
 * Saves the space-speed switch when it is clicked. It reads the checked state of the stored
 * switch, not the clicked view, and stores "1" or "0" under last_space_speed.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class SpaceSpeedSwitchClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch speedSwitch;

    public SpaceSpeedSwitchClickListener(SettingActivity activity, Switch speedSwitch) {
        this.activity = activity;
        this.speedSwitch = speedSwitch;
    }

    @Override
    public void onClick(View v) {
        this.activity.settings.putString("last_space_speed", speedSwitch.isChecked() ? "1" : "0");
    }
}
