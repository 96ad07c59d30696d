/*
 * Forwards a row's long press to FileListAdapter's itemActionListener with the position fixed at
 * construction.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * Passes a long press on a category row to the adapter's listener with the row's position.
 */
public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final int position;

    public FileLongClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (adapter.itemActionListener != null) {
            adapter.itemActionListener.onItemLongClick(view, position);
        }
        // Always true, so the press is consumed and no click follows, even when no listener is
        // set.
        return true;
    }
}
