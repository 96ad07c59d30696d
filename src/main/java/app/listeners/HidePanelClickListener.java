/*
 * Hides the new-album panel of AlbumListActivity by setting it to GONE, which also removes it from
 * layout; only visibility is changed.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;

public final class HidePanelClickListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public HidePanelClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.findViewById(R.id.panel_new_album).setVisibility(View.GONE);
    }
}
