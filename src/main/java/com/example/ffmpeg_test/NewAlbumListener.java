/*
 * Result callback for the new-album panel that rebuilds an album list adapter's rows.
 */
package com.example.ffmpeg_test;

import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * Refills an album dialog's list after the new-album panel made an album (fillAlbumList only
 * appends, so the list is cleared first).
 */
public final class NewAlbumListener implements ThemeUtil.ResultCallback {
    public final AlbumListAdapter adapter;

    public NewAlbumListener(AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean ok) {
        // A failed or cancelled creation leaves the list as it is.
        if (!ok) return;
        adapter.items.clear();
        ThemeUtil.fillAlbumList(adapter, 0);
        adapter.notifyDataSetChanged();
    }
}
