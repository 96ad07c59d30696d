/*
 * Click handler for one media row's "more" button; it forwards the bound position to the adapter's
 * listener, and also holds the row's display mode and badge state as they were at bind time.
 */
package com.example.ffmpeg_test;

import android.view.View;

/**
 * The "more" button of a media file row: passes the row's position to the adapter's listener.
 * The row's display mode (major, minor) and pin state are kept as bound.
 */
public final class ItemMoreClickListener implements View.OnClickListener {
    public final MediaFileAdapter owner;
    public final int position;
    public final int major;
    public final int minor;
    public final int badgeState;

    public ItemMoreClickListener(MediaFileAdapter owner, int position, int major, int minor, int badgeState) {
        this.owner = owner;
        this.position = position;
        this.major = major;
        this.minor = minor;
        this.badgeState = badgeState;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set on the adapter, the click is ignored; the position is the one
        // captured at bind time, so it goes stale if rows move without rebinding.
        if (owner.listener != null) {
            owner.listener.onItemMore(view, position);
        }
    }
}
