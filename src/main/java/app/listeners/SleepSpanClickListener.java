/*
 * Switches the sleep setting between a fixed span and a percentage when clicked. It stores the
 * mode flag as the string "1" or "0" under last_sleep_ab_just, shows the group and edit field for
 * that mode, hides the other pair, and broadcasts the stored value. Both actions carry the value
 * in the same extra, setting_sleep_span, so receivers can tell the two modes apart only by the
 * action string.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.example.ffmpeg_test.SettingActivity;

public final class SleepSpanClickListener implements View.OnClickListener{
    public final SettingActivity activity;
    public final Switch switchSleep;
    public final View groupSleepSpan;
    public final EditText editSleepSpan;
    public final View groupSleepPercent;
    public final EditText editSleepPercent;
    /**
     * All four views must be non-null, because every click sets the visibility of each of them.
     */
    public SleepSpanClickListener(final SettingActivity settingActivity, final Switch sw, final View sleepSpanGroup, final EditText sleepSpanEdit, final View sleepPercentGroup, final EditText sleepPercentEdit){
        activity = settingActivity;
        switchSleep = sw;
        groupSleepSpan = sleepSpanGroup;
        editSleepSpan = sleepSpanEdit;
        groupSleepPercent = sleepPercentGroup;
        editSleepPercent = sleepPercentEdit;
    }
    @Override
    public final void onClick(final View v) {
        // Checked: stores "1", shows the percent group and edit, and broadcasts the stored percent.
        if (switchSleep.isChecked()) {
            //选中
            activity.settings.putString("last_sleep_ab_just", "1");
            groupSleepSpan.setVisibility(View.GONE);
            editSleepSpan.setVisibility(View.GONE);
            groupSleepPercent.setVisibility(View.VISIBLE);
            editSleepPercent.setVisibility(View.VISIBLE);
            // When no percent was saved, the default is 100.
            int percent = activity.settings.getInt("last_sleep_adjust_perc", 100);
            Intent intent = new Intent();
            // Receivers must register for this exact action string to get the percent.
            intent.setAction("setting_data_change_sleep_span_percent");
            intent.putExtra("setting_sleep_span", percent);//百分比
            activity.sendBroadcast(intent);
        } else {
            // Unchecked: stores "0", shows the span group and edit, and broadcasts
            // last_sleep_span, defaulting to 0.
            activity.settings.putString("last_sleep_ab_just", "0");
            groupSleepSpan.setVisibility(View.VISIBLE);
            editSleepSpan.setVisibility(View.VISIBLE);
            groupSleepPercent.setVisibility(View.GONE);
            editSleepPercent.setVisibility(View.GONE);
            int span = activity.settings.getInt("last_sleep_span", 0);
            Intent intent = new Intent();
            // This action differs from the percent one only by its missing suffix, so a receiver
            // filter must list both actions to hear both modes.
            intent.setAction("setting_data_change_sleep_span");
            intent.putExtra("setting_sleep_span", span);
            activity.sendBroadcast(intent);
        }
    }
}
