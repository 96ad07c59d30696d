/*
 * Turns a tap into a PlayAlbumNext broadcast sent from the activity; the listener itself holds and
 * changes no playback state.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.MainLandActivity;

public final class PlayNextClickListener implements View.OnClickListener {
    public final MainLandActivity activity;
   public PlayNextClickListener(MainLandActivity activity)
    {
        this.activity = activity;
    }
    @Override public final void onClick(View v)
    {
        Intent intent = new Intent("PlayAlbumNext");
        this.activity.sendBroadcast(intent);
    }
}
