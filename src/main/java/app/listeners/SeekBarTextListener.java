/*
 * Keeps a settings seek bar on multiples of 50 and saves the value as a string under bf_a once the
 * drag ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

public final class SeekBarTextListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText text;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int val = seekBar.getProgress();
        // Snap the progress up to the next multiple of 50
        if ((val % 50) != 0) {
            // Example: 120 leaves 20, so the bar moves to 150. That setProgress call re-enters
            // this method with a multiple of 50, which skips the branch and ends the recursion.
            int offset = 50 - (val % 50);
            seekBar.setProgress(val + offset);
        }
        text.setLabelText("");
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saved only on release, so values the thumb passes through mid-drag are never stored.
        activity.settings.putString("bf_a", "" + seekBar.getProgress());
    }

    public SeekBarTextListener(SettingActivity activity, SeekBarWithText text) {
        this.activity = activity;
        this.text = text;
    }
}
