/*
 * Click listener bound to one row position that forwards taps to the adapter's listener, read at
 * click time, and does nothing while none is set.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * Passes a tap on an album row to the adapter's listener with the row's position.
 */
public final class AlbumItemClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;
    public final int position;

    public AlbumItemClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(view, position);
        }
    }
}
