/*
 * Turns a tap into a PlayAlbumPrev broadcast sent from the activity, the mirror of
 * PlayNextClickListener; no playback state is changed here.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.MainLandActivity;

public final class PlayPrevClickListener implements View.OnClickListener{
    public final MainLandActivity activity;

    public PlayPrevClickListener(MainLandActivity mainLandActivity){
        this.activity = mainLandActivity;
    }
    @Override public final void onClick(View v){
       Intent intent = new Intent("PlayAlbumPrev");
       this.activity.sendBroadcast(intent);
    }

}
