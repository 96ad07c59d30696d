/*
 * Check-change listener that stores the volume-keys-as-commands flag as the string "1" or "0" in
 * activity.settings on every toggle, sending no broadcast.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings check box "volume keys act as commands": saves vol_as_cmd as "1" or "0".
 */
public final class VolAsCmdListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public VolAsCmdListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.putString("vol_as_cmd", isChecked ? "1" : "0");
    }
}
