/*
 * Runnable that fills a media item's thumbnail field with a small (MINI_KIND) video thumbnail of
 * path.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.provider.MediaStore;

import com.example.ffmpeg_test.Util.AppHelper;

public final class MiniThumbnailLoader implements Runnable {
	/**
	 * The list item to fill, not a RecyclerView holder; it receives the result.
	 */
	public final MediaFileAdapter.MediaItem holder;
	public final Activity activity;
	public final String path;

	public MiniThumbnailLoader(MediaFileAdapter.MediaItem holder, Activity activity, String path) {
		this.holder = holder;
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		// The video thumbnail made from path is stored in the item's thumbnail field; no view is updated
		// here.
		holder.thumbnail = AppHelper.getVideoThumbnail(activity, path, MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
