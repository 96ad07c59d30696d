package com.example.ffmpeg_test;

import android.view.View;

public final class HidePicDownloadRunnable implements Runnable {
    public final DownloadHolder holder;
    public HidePicDownloadRunnable(final DownloadHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Does nothing without a root view; when one is present, it must contain pic_download.
        View rcv1 = this.holder.owner.rootView;
        if (rcv1 != null) {
            View rcv2 = rcv1.findViewById(R.id.pic_download);
            rcv2.setVisibility(View.GONE);
        }
    }
}
