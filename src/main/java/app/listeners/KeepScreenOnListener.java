/*
 * Persists a check box's state the moment it changes. Nothing here touches the window; only the
 * stored string is updated.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings check box "keep the screen on": saves screen_on as "1" or "0".
 */
public final class KeepScreenOnListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public KeepScreenOnListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.settings.putString("screen_on", isChecked ? "1" : "0");
    }
}
