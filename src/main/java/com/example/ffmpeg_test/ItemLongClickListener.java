/*
 * Forwards a row long press to the owning MediaFileAdapter's listener with the stored position,
 * then returns true so the press counts as consumed.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MediaFileAdapter owner;
    public final int position;

    public ItemLongClickListener(MediaFileAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view){
        owner.listener.onItemLongClick(view, position);
        return true;
    }
}
