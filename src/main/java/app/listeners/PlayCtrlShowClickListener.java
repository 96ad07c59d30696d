/*
 * Click listener on a Switch that saves the switch's state. It reads the switch it was given
 * rather than the clicked view.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "show play-control messages": saves last_show_play_control as "1" or "0".
 */
public final class PlayCtrlShowClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public PlayCtrlShowClickListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // By click time the Switch has already toggled, so isChecked is the new state.
        activity.settings.putString("last_show_play_control", switchView.isChecked() ? "1" : "0");
    }
}
