/*
 * Records the user's own choice in RemoteConfig's preferences, kept apart from the server's value,
 * each time the switch is tapped.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.RemoteConfig;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "background service, manual": saves backgroundServiceManual as "1" or "0" in
 * the RemoteConfig store, beside the server's backgroundService flag.
 */
public final class BackgroundActiveClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public BackgroundActiveClickListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // Goes to the "x_2" store through RemoteConfig, not to activity.settings like the other
        // switches. isChecked already holds the state after the tap.
        RemoteConfig.getInstance().put("backgroundServiceManual", switchView.isChecked() ? "1" : "0");
    }
}
