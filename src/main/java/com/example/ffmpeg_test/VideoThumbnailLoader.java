/*
 * Extracts a frame from a video file, stores it on the media item, then uses runOnUiThread to show
 * it in the row. If there is no bitmap, the item's default icon is shown instead.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

public final class VideoThumbnailLoader implements Runnable {
	public final MediaFileAdapter.MediaItem holder;
	public final String path;
	public final Activity activity;
	public final ImageView thumbnailView;
	public final ImageView placeholderView;

	public VideoThumbnailLoader(MediaFileAdapter.MediaItem holder, String path, Activity activity, ImageView thumbnailView, ImageView placeholderView) {
		this.holder = holder;
		this.path = path;
		this.activity = activity;
		this.thumbnailView = thumbnailView;
		this.placeholderView = placeholderView;
	}

	@Override
	public void run() {
		Bitmap thumb = null;
		// With a null path, the stored thumbnail is left as it was, so an earlier bitmap can still
		// be shown.
		if(path != null) {
			try {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(path);
				// A negative time asks the retriever for a representative frame rather than one at
				// a set position.
				thumb = media.getFrameAtTime(-1L);
				media.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.thumbnail = thumb;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (holder.thumbnail != null) {
					thumbnailView.setImageBitmap(holder.thumbnail);
					thumbnailView.setVisibility(View.VISIBLE);
					placeholderView.setVisibility(View.GONE);
				} else if (holder.defaultIconRes > 0) {
					placeholderView.setImageResource(holder.defaultIconRes);
					placeholderView.setVisibility(View.VISIBLE);
					thumbnailView.setVisibility(View.GONE);
				}
			}
		});
	}
}
