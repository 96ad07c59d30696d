/*
 * On click, stores the row checkbox's new state in its play item as 1 for checked or 0 for
 * unchecked; the box has already toggled when onClick runs, so isChecked gives the new value.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class CheckBoxClickListener implements View.OnClickListener {
	public final MediaFileAdapter.MediaViewHolder holder;
	public final MediaFileAdapter.MediaItem item;

	public CheckBoxClickListener(MediaFileAdapter.MediaViewHolder holder, MediaFileAdapter.MediaItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		boolean checked = holder.checkBox.isChecked();
		((MediaFileAdapter.PlayItem) item).checked = checked ? 1 : 0;
	}
}
