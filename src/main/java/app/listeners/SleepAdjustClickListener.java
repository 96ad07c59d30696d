/*
 * Click listener that parses the typed percentage, stores it and broadcasts it to receivers of
 * setting_data_change_sleep_span_percent, with a toast for either success or bad input.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;

/**
 * The OK button beside the pause-percent field: the pause after each repeat as a percentage of
 * the segment's length. Saves last_sleep_adjust_perc and broadcasts it, as SleepSpanClickListener
 * does when percent mode is switched on.
 */
public final class SleepAdjustClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final EditText editText;

    public SleepAdjustClickListener(SettingActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        int percent;
        // Anything that is not a whole int, such as an empty field, "12.5" or a number too large
        // for an int, lands in the catch and nothing is saved or sent.
        try {
            percent = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(activity.self, "输入无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any parsed integer is accepted, including 0 and negatives, and is stored as its decimal
        // string.
        activity.settings.putString("last_sleep_adjust_perc", "" + percent);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span_percent");
        intent.putExtra("setting_sleep_span", percent);
        activity.sendBroadcast(intent);
        Toast.makeText(activity.self, "设置成功", Toast.LENGTH_SHORT).show();
    }
}
