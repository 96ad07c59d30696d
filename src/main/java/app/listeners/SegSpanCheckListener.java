/*
 * Check-change listener that writes the box's state into activity.settings on every toggle, so the
 * stored flag follows the check box with no separate save step.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Settings check box "segment span": saves check_seg_repeat_span as "1" or "0".
 */
public final class SegSpanCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SegSpanCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as the strings "1" and "0" rather than a boolean, the same form the other
        // settings switches here write.
        activity.settings.putString("check_seg_repeat_span", isChecked ? "1" : "0");
    }
}
