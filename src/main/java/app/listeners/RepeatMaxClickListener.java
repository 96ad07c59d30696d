/*
 * A click raises the seek bar's maximum and saves it under last_repeat_cnt_max. The maximum
 * doubles while it is at most 1000; otherwise it jumps to 9999.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatMaxClickListener implements View.OnClickListener {
    private final SettingActivity activity;
    private final SeekBar seekBar;

    public RepeatMaxClickListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View v){
        // Example: 600 becomes 1200, and the next click sets 9999. A maximum of 0 stays 0.
        if(this.seekBar.getMax() <= 1000){
            this.seekBar.setMax(this.seekBar.getMax()*2);
            activity.settings.putString("last_repeat_cnt_max",this.seekBar.getMax()+"");
        }else {
            this.seekBar.setMax(9999);
            activity.settings.putString("last_repeat_cnt_max","9999");
        }
    }
}
