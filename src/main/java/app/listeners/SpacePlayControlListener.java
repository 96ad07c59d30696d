/*
 * Stores the space-play-control switch state as "1" or "0" in SettingActivity's settings on every
 * click. The state is read after the toggle, and nothing is broadcast.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class SpacePlayControlListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public SpacePlayControlListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        activity.settings.putString("last_space_play_control",
                switchView.isChecked() ? "1" : "0");
    }
}
