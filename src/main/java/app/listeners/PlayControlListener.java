/*
 * On click, broadcasts the PlayCtrolPlay action through the lyric-mode activity. Receivers
 * registered for that exact action string handle it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class PlayControlListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public PlayControlListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent("PlayCtrolPlay");
        activity.self.sendBroadcast(it);
    }
}
