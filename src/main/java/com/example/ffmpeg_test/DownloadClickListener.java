/*
 * Starts a download of one pan file when its button is tapped, but only if the activity holds a
 * non-empty access token. The button is swapped for a progress ring, and a new thread runs a
 * FileInfoFetchRunnable with the file's id and list position, passing it a DownloadCallback built
 * from the id and path.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.ImageView;

import app.listeners.DownloadCallback;
import app.listeners.FileInfoFetchRunnable;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.CircleBarView;

public final class DownloadClickListener implements View.OnClickListener {
	public final BaiduPanActivity activity;
	public final ImageView hideView;
	public final CircleBarView progressBar;
	public final BaiduPanActivity.FileEntry file;

	public DownloadClickListener(BaiduPanActivity activity, ImageView hideView, CircleBarView progressBar, BaiduPanActivity.FileEntry file) {
		this.activity = activity;
		this.hideView = hideView;
		this.progressBar = progressBar;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		String token = activity.accessToken;
		// only download once a token is available
		if (token != null && token.length() != 0) {
			hideView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			DownloadCallback callback = new DownloadCallback(activity, file.fileId, file.path);
			new Thread(new FileInfoFetchRunnable(activity, file.fileId, file.position, callback)).start();
		}
		// The event is logged on every tap, even when there is no token and nothing starts.
		ApiClient.logEvent("baidu_pan", "download file folder: " + file.path + " file name: " + file.name);
	}
}
