/*
 * Drives the sleep-span setting from a seek bar whose progress is in seconds. While it is dragged,
 * a label shows the progress against the maximum. On release the value is converted to
 * milliseconds, broadcast, saved and shown in the edit text.
 */
package app.listeners;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class SleepSpanSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;
    public final EditText editText;

    public SleepSpanSeekBarListener(SettingActivity activity, SeekBar seekBar, EditText editText) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.editText = editText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView sleepSpan = this.activity.findViewById(R.id.tv_sleep_span);
        // The maximum comes from the bar stored in the field, not from the callback argument, so
        // progress 5 on a bar with max 30 shows "5 / 30 s".
        sleepSpan.setText(String.format("%d / %d s", progress, this.seekBar.getMax()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Seconds become milliseconds here, so 5 becomes 5000. Every value after this line uses
        // milliseconds except the logged event, which keeps the seconds value.
        int milliSeconds = progress * 1000;
        Intent intent = new Intent();
        // Receivers of setting_data_change_sleep_span get the new span in milliseconds under
        // setting_sleep_span.
        intent.setAction("setting_data_change_sleep_span");
        intent.putExtra("setting_sleep_span", milliSeconds);
        this.activity.sendBroadcast(intent);
        this.activity.settings.putString("last_sleep_span", milliSeconds + "");
        ApiClient.logEvent("setting", "sleep_span:" + progress);
        this.editText.setText(milliSeconds + "");
    }
}
