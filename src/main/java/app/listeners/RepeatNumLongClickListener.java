/*
 * Resets the repeat bar's range and its saved setting together, so the stored max matches the bar.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

/**
 * Long press on the repeat-count label: puts the bar's max back to 100 (a tap doubles it, see
 * RepeatMaxClickListener) and saves it. The bar's listener refreshes the "count / max" label.
 */
public final class RepeatNumLongClickListener implements View.OnLongClickListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public RepeatNumLongClickListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onLongClick(View v) {
        // A progress above 100 is clamped down, e.g. 150 on a max of 200 becomes 100, and the
        // bar's listener is told of the change.
        seekBar.setMax(100);
        activity.settings.putString("last_repeat_cnt_max", "100");
        // Consumed, so no click follows on release and the max is not doubled right after.
        return true;
    }
}
