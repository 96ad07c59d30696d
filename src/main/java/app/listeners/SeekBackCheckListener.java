/*
 * Saves the seek-back switch to settings on every change. A checked switch is stored as "1" and an
 * unchecked one as "0", under last_check_seek_back.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

public final class SeekBackCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SeekBackCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.settings.putString("last_check_seek_back", isChecked ? "1" : "0");
    }
}
