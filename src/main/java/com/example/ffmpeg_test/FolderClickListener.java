/*
 * Tapping a folder entry pushes its name plus '/' onto the activity's path stack, then calls
 * loadFolder with 1 and the entry's position; other entry types do nothing.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class FolderClickListener implements View.OnClickListener {
	public final BaiduPanActivity activity;
	public final BaiduPanActivity.FileEntry file;
	public FolderClickListener(BaiduPanActivity activity, BaiduPanActivity.FileEntry file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		if (file.type == 1) { // 如果是文件夹，加载子目录
			activity.pathStack.push(file.name + "/");
			BaiduPanActivity.loadFolder(activity, 1, file.position);
		} 
	}
}
