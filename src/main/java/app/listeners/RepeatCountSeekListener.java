/*
 * Keeps the album repeat count setting in step with a seek bar. The label shows the value while
 * the bar moves, and the value is saved as a string once the user lets go.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final SettingActivity activity;
    public final SeekBar bar;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView label = this.activity.findViewById(R.id.tv_album_repeat_much);
        // This reads the stored bar rather than the callback's arguments; the two agree when this
        // listener is attached to that same bar.
        label.setText("" + this.bar.getProgress());
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saving happens only on release, so changes made in code update the label but are not
        // stored.
        this.activity.settings.putString("album_repeat_cnt", "" + seekBar.getProgress());
    }

    public RepeatCountSeekListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }
}
