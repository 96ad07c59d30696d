/*
 * On every progress change of the sleep span bar, this broadcasts ActionSleepQuitChange with the
 * timer flagged on and the new span. It also updates the label and stores the span as a string
 * under last_sleep_quit_span.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.AppSettings;

public final class SleepSpanSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final TextView label;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
        int span = seekBar.getProgress();
        Intent broadcast = new Intent();
        broadcast.setAction("ActionSleepQuitChange");
        // The flag is always 1 here, so moving the bar always reports the timer as on.
        broadcast.putExtra("intent_extra_sleep_quit_on_off", 1);
        broadcast.putExtra("intent_extra_sleep_quit_on_span", span);
        activity.sendBroadcast(broadcast);
        label.setText(span + " 分钟");
        AppSettings.getInstance();
        // Stored on every change, including programmatic setProgress calls, not only when tracking
        // stops.
        activity.settings.putString("last_sleep_quit_span", "" + span);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}

    public SleepSpanSeekListener(SettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }
}
