/*
 * Hides the download icon found in the holder owner's root view. When that root view is null, the
 * run does nothing.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class HidePicDownloadRunnable implements Runnable {
    public final DownloadHolder holder;
    public HidePicDownloadRunnable(final DownloadHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        View rootView = this.holder.owner.rootView;
        if (rootView != null) {
            View downloadIcon = rootView.findViewById(R.id.pic_download);
            downloadIcon.setVisibility(View.GONE);
        }
    }
}
