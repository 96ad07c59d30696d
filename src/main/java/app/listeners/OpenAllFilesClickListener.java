/*
 * Opens AllFileActivity from the home fragment, passing the fragment's container mode and album
 * name as extras. Both are read at click time, so the new screen gets their current values.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.HomeFragment;

public final class OpenAllFilesClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("PlayFileContainerMode", fragment.playFileContainerMode);
        intent.putExtra("AlbumName", fragment.albumName);
        intent.setClass(fragment.getContext(), AllFileActivity.class);
        fragment.startActivity(intent);
    }

    public OpenAllFilesClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
