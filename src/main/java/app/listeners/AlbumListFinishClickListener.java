/*
 * Click handler that finishes the album list activity it was built with, closing that screen.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;

public final class AlbumListFinishClickListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    public AlbumListFinishClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }
}
