package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Runs on a click of the sleep switch and swaps which pair of sleep inputs is visible to match its
 * checked state.
 */
public final class SleepSpanClickListener implements View.OnClickListener{
    public final SettingActivity activity;
    public final Switch switchSleep;
    public final View groupSleepPercent;
    public final EditText editSleepPercent;
    public final View groupSleepHour;
    public final EditText editSleepHour;
    public SleepSpanClickListener(final SettingActivity settingActivity, final Switch sw, final View sleepPercentGroup, final EditText sleepPercentEdit, final View sleepHourGroup, final EditText sleepHourEdit){
        activity = settingActivity;
        switchSleep = sw;
        groupSleepPercent = sleepPercentGroup;
        editSleepPercent = sleepPercentEdit;
        groupSleepHour = sleepHourGroup;
        editSleepHour = sleepHourEdit;
    }
    @Override
    public final void onClick(final View v) {
        // Checked: stores "1", shows the hour group and edit, and broadcasts the stored percent.
        if (switchSleep.isChecked()) {
            //选中
            activity.settings.putString("last_sleep_ab_just", "1");
            groupSleepPercent.setVisibility(View.GONE);
            editSleepPercent.setVisibility(View.GONE);
            groupSleepHour.setVisibility(View.VISIBLE);
            editSleepHour.setVisibility(View.VISIBLE);
            // Defaults to 100 when no percent has been saved yet.
            int percent = activity.settings.getInt("last_sleep_adjust_perc", 100);
            Intent intent = new Intent();
            intent.setAction("setting_data_change_sleep_span_percent");
            intent.putExtra("setting_sleep_span", percent);//百分比
            activity.sendBroadcast(intent);
        } else {
            // Unchecked: stores "0", shows the percent group and edit, and broadcasts
            // last_sleep_span, defaulting to 0.
            activity.settings.putString("last_sleep_ab_just", "0");
            groupSleepPercent.setVisibility(View.VISIBLE);
            editSleepPercent.setVisibility(View.VISIBLE);
            groupSleepHour.setVisibility(View.GONE);
            editSleepHour.setVisibility(View.GONE);
            int hour = activity.settings.getInt("last_sleep_span", 0);
            Intent intent = new Intent();
            intent.setAction("setting_data_change_sleep_span");
            // Both broadcasts use the same extra key, so receivers tell the value apart by the
            // action.
            intent.putExtra("setting_sleep_span", hour);
            activity.sendBroadcast(intent);
        }
    }
}
