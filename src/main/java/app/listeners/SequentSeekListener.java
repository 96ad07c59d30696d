/*
 * Seek-bar listener that saves the chosen count and announces it in a broadcast only when the user
 * lets go, so values passed while dragging are neither saved nor sent.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

/**
 * How many consecutive segments repeat together: saved and broadcast when the drag ends.
 * onCreate restores the bar after attaching this listener, so progress changes do nothing.
 */
public final class SequentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar bar;

    public SequentSeekListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Read at release: dragging from 2 through 3 and 4 to 5 saves and broadcasts only 5.
        int sequent = seekBar.getProgress();
        // Saved as a decimal string, while the broadcast below carries the same value as an int
        // extra.
        activity.settings.putString("seg_repeat_sequent", "" + sequent);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_sequent");
        intent.putExtra("setting_mark_repeat_sequent", sequent);
        activity.sendBroadcast(intent);
    }
}
