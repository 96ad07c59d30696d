/*
 * Sends the "PlayCtrolPlay" broadcast with no extras when clicked, using the activity's self
 * context. The playback control work is done by whichever receivers listen for that action.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

public final class PlayControlClickListener implements View.OnClickListener {
    public final LyricModeActivity activity;

    public PlayControlClickListener(LyricModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("PlayCtrolPlay");
        this.activity.self.sendBroadcast(intent);
    }
}
