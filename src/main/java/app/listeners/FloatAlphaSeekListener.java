/*
 * Listener for a settings SeekBarWithText. Every progress change, whether dragged or set from
 * code, rewrites the bar's label. The setting is written only once per drag, on release.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

/**
 * The floating control's alpha bar: the bar's label follows the value, which is saved under
 * bg_float_alpha when the drag ends.
 */
public final class FloatAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBarWithText bar;

    public FloatAlphaSeekListener(SettingActivity activity, SeekBarWithText bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        bar.setLabelText("" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stored as the decimal string of the progress, e.g. 40 becomes "40". Programmatic
        // setProgress calls never reach this save.
        activity.settings.putString("bg_float_alpha", "" + seekBar.getProgress());
    }
}
