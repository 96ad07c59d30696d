/*
 * Long-click listener bound to one row position that forwards the press to the adapter's listener,
 * read at press time, when one is set.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * Passes a long press on an album row to the adapter's listener with the row's position.
 */
public final class AlbumItemLongClickListener implements View.OnLongClickListener {
    public final AlbumListAdapter adapter;
    public final int position;

    public AlbumItemLongClickListener(AlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemLongClick(view, position);
        }
        // The press is consumed even with no listener, so no click follows it.
        return true;
    }
}
