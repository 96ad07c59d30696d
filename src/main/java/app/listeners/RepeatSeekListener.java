/*
 * Each drag step refreshes the label, and only the release writes anything. The count is written
 * through the count field rather than to settings directly, except for the per-file record.
 */
package app.listeners;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.AppSettings;

/**
 * The repeat-count bar. The label shows "count / max" while dragging. On release the count (at
 * least 1) goes into the count field, whose RepeatCountWatcher saves and broadcasts it; with
 * "this file only" ticked it also becomes the last file's own count.
 */
public final class RepeatSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final CheckBox applyCheck;
    public final SeekBar bar;

    public RepeatSeekListener(SettingActivity activity, CheckBox applyCheck, SeekBar bar) {
        this.activity = activity;
        this.applyCheck = applyCheck;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = activity.findViewById(R.id.tv_repeat_num);
        // Max is read from the bar field, e.g. progress 12 on a max of 100 shows "12 / 100".
        label.setText(String.format("%d / %d", progress, bar.getMax()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A release at 0 counts as 1, e.g. 0 gives 1 and 7 stays 7; the bar itself is not moved
        // back.
        int count = Math.max(1, seekBar.getProgress());
        EditText edit = activity.findViewById(R.id.edit_repeat_num);
        // setText fires the field's text watchers at once, before the per-file record below is
        // written.
        edit.setText("" + count);
        // Unlike RepeatCheckListener, an unticked box leaves the file's record untouched.
        if (applyCheck.isChecked()) {
            String path = activity.settings.getString("last_file");
            AppSettings.PlaybackRecord record = activity.settings.getPlaybackRecord(path);
            record.repeatCount = count;
            activity.settings.putPlaybackRecord(path, record);
        }
    }
}
