/*
 * Forwards a row tap to the owning MediaFileAdapter's listener, using the row position fixed when
 * this listener was created.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
	public final MediaFileAdapter owner;
	public final int position;
	
	public ItemClickListener(MediaFileAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		owner.listener.onItemClick(view, position);
	}
}
