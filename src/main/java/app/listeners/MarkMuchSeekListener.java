/*
 * Settings listener for the marked-segment repeat multiplier. The label follows progress
 * continuously. The stored setting and the broadcast happen once, on drag release.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * The repeat multiplier of marked segments, in tenths: the label shows it as "1.5" while
 * dragging; the value is saved and broadcast when the drag ends. onCreate restores the bar after
 * attaching this listener, so onProgressChanged only touches the label.
 */
public final class MarkMuchSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar bar;

    public MarkMuchSeekListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = activity.findViewById(R.id.tv_mark_much);
        // Dividing by 10.0 keeps the fraction: 15 becomes 1.5, whereas integer division would give
        // 1. %.1f uses the default locale, so some locales show a comma.
        label.setText(String.format("%.1f", progress / 10.0));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both the saved string and the broadcast carry the raw tenths, so a receiver reading the
        // extra gets 15, not 1.5.
        int much = seekBar.getProgress();
        activity.settings.putString("mark_seg_repeat_much", "" + much);
        Intent intent = new Intent();
        // An implicit broadcast by action only; any receiver registered for this action gets it.
        intent.setAction("setting_data_change_mark_seg_much");
        intent.putExtra("setting_mark_seg_much", much);
        activity.sendBroadcast(intent);
    }
}
