/*
 * Tracks the seek-step bar in SettingActivity. While dragging, it updates a seconds label. On
 * release, it converts seconds to milliseconds, broadcasts the value, stores it in the activity's
 * settings and logs an event.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class SeekStepListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public SeekStepListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = activity.findViewById(R.id.tv_seek_step);
        // The label shows the callback's progress value followed by " s".
        label.setText(String.format("%d s", progress, this.seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        Intent it1 = new Intent();
        it1.setAction("setting_data_change_seek_step");
        // For example, progress 5 gives a step of 5000 ms, which is broadcast and stored, while
        // the logged event records 5.
        int step = progress * 1000;
        it1.putExtra("setting_seek_step", step);
        activity.sendBroadcast(it1);
        activity.settings.putString("last_seek_step", "" + step);
        ApiClient.logEvent("setting", "seek_step:" + progress);

    }
}
