/*
 * Stores a settings switch's checked state as a string preference on each click, reading the
 * switch only at click time, so nothing is kept between clicks besides the two references from the
 * constructor.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings switch "pause on Bluetooth headset events":
 * saves last_bluetooth_control as "1" or "0".
 */
public final class BluetoothPauseClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;

    public BluetoothPauseClickListener(SettingActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        // If this listener is set on the switch itself, isChecked already gives the new state,
        // because a Switch toggles before it calls its click listener.
        activity.settings.putString("last_bluetooth_control", switchView.isChecked() ? "1" : "0");
    }
}
