/*
 * Forwards a row's click to FileListAdapter's itemActionListener, with the position fixed when
 * this listener was made; with no listener set the tap does nothing.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * Passes a tap on a category row to the adapter's listener with the row's position.
 */
public final class FileClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final int position;

    public FileClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.itemActionListener != null) {
            adapter.itemActionListener.onItemClick(view, position);
        }
    }
}
