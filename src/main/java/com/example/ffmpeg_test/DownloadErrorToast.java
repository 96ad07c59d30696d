/*
 * Runnable that shows a short download-error toast, the prefix followed by message, in
 * holder.activity.self.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

import app.player.ToolbarActivity;

public final class DownloadErrorToast implements Runnable {
    public final DownloadHolder holder;
    public final String message;

    public DownloadErrorToast(DownloadHolder holder, String message) {
        this.holder     = holder;
        this.message    = message;
    }

    @Override
    public final void run() {
        // The condition is read at run time, so a holder whose download.error is null when this
        // executes produces no toast at all.
        if (this.holder.download.error != null) {
            ToolbarActivity activity = this.holder.activity;
            Toast.makeText(activity.self, 
                           android.support.v4.media.AppHelpers.newBuilder("下载出错:").append(message).toString(),
                           Toast.LENGTH_SHORT).show();
        }
    }
}
