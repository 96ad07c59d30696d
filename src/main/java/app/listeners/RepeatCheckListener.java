/*
 * Works on the settings record of last_file: it reads the record, changes repeatCount, writes it
 * back, then broadcasts.
 */
package app.listeners;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.AppSettings;

/**
 * "This file only" beside the repeat count. Ticked, the bar's count becomes the last file's own
 * count; unticked, the file's count is cleared (0) so the global count applies again. Either way
 * the count now in force is broadcast.
 */
public final class RepeatCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final SeekBar bar;

    public RepeatCheckListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String path = activity.settings.getString("last_file");
        AppSettings.PlaybackRecord record = activity.settings.getPlaybackRecord(path);
        // For example, with the bar at 5, ticking stores 5 and unticking stores 0.
        record.repeatCount = isChecked ? bar.getProgress() : 0;
        activity.settings.putPlaybackRecord(path, record);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        // Unticked, the global setting is read, with 3 as the default when none is saved. For
        // example, ticking with the bar at 7 sends 7, while unticking sends the stored global
        // count or 3.
        intent.putExtra("extra_play_segment_cnt", isChecked ? record.repeatCount
                : activity.settings.getInt("last_repeat_cnt_setting", 3));
        activity.sendBroadcast(intent);
    }
}
