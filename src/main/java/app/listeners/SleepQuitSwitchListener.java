/*
 * Turns the sleep-quit timer on or off from a switch. It shows or hides the span seek bar and its
 * label, records the state in AppSettings as 1 or 0, and broadcasts ActionSleepQuitChange with
 * that flag and the seek bar's current span.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.AppSettings;

public final class SleepQuitSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final androidx.appcompat.widget.AppCompatSeekBar seekBar;
    public final TextView spanLabel;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // GONE rather than INVISIBLE, so the hidden bar and label take no layout space.
        int visibility = checked ? View.VISIBLE : View.GONE;
        seekBar.setVisibility(visibility);
        spanLabel.setVisibility(visibility);
        AppSettings.getInstance().sleepQuitOn = checked ? 1 : 0;
        AppSettings.getInstance();
        // The span is read even when switching off, so receivers get the last chosen span together
        // with flag 0.
        int span = seekBar.getProgress();
        Intent broadcast = new Intent();
        broadcast.setAction("ActionSleepQuitChange");
        broadcast.putExtra("intent_extra_sleep_quit_on_off", checked ? 1 : 0);
        broadcast.putExtra("intent_extra_sleep_quit_on_span", span);
        activity.sendBroadcast(broadcast);
    }

    public SleepQuitSwitchListener(SettingActivity activity, androidx.appcompat.widget.AppCompatSeekBar seekBar, TextView spanLabel) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.spanLabel = spanLabel;
    }
}
