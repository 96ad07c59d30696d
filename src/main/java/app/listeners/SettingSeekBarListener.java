/*
 * Snaps the seek bar to multiples of 50 while it moves and clears the label on every change. When
 * the touch ends, it saves the progress as a string under the af_b key of the activity's settings.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText seekBarText;

    public SettingSeekBarListener(SettingActivity activity, SeekBarWithText seekBarText) {
        this.activity = activity;
        this.seekBarText = seekBarText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int pro = seekBar.getProgress();
        // Off-step values round up: 120 becomes 150, while 100 stays. setProgress calls this
        // method again with the snapped value, which then passes the check.
        if (pro % 50 != 0) {
            seekBar.setProgress(pro - pro % 50 + 50);
        }
        seekBarText.setLabelText("");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.settings.putString("af_b", "" + seekBar.getProgress());
    }
}
