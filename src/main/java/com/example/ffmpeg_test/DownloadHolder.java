/*
 * Downloads one URL into one file on whichever thread runs it, and reports to its cloud-drive row
 * through the activity's UI thread. run() checks the status and sets the ring's max from the
 * content length. It then copies in 8 KB reads and posts progress when the step changes, and on
 * success posts HidePicDownloadRunnable. fail() records the message, deletes the file, and posts
 * the given notice and then the row reset. Every view access goes through bar(), which reads
 * owner.rootView again each time, so a row whose rootView is null by then is skipped.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.CircleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One cloud-drive file being downloaded (BaiduPanActivity.startDownload): run() fetches the link
 * into the file on its own thread and draws the progress on its row's ring (owner.rootView, none
 * when the row is gone). Done, the row keeps the full ring and loses its download icon. Failed,
 * download.error holds why, the partial file is removed, the error is toasted and the row shows
 * its download icon again instead of the ring.
 */
public final class DownloadHolder implements Runnable {
    /** The link, the file it goes to, and the failure message (null while none). */
    public static final class Download {
        public final String url;
        public final File file;
        public String error;

        public Download(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public final BaiduPanActivity.FileEntry owner;
    public final ToolbarActivity activity;
    public final Download download;

    public DownloadHolder(BaiduPanActivity.FileEntry owner, ToolbarActivity activity, String url, File file) {
        this.owner = owner;
        this.activity = activity;
        this.download = new Download(url, file);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.url).openConnection();
            // 10 s to connect and 15 s between reads; a timeout is an IOException and ends in the
            // catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Any non-2xx status fails before a file is opened; for example, 404 gives the message
            // HTTP 404.
            if (status / 100 != 2) {
                String message = "HTTP " + status;
                // HTTP failures are reported with DownloadErrorNotifier, and I/O failures with
                // DownloadErrorToast.
                fail(message, new DownloadErrorNotifier(this, message));
                return;
            }
            // -1 when the server sends no length.
            int total = connection.getContentLength();
            activity.runOnUiThread(() -> {
                CircleBarView bar = bar();
                if (bar != null) {
                    bar.setMax(total);
                }
            });
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(download.file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int shownStep = -1;
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With a known length, step is a percentage: 3,000,000 of 12,000,000 bytes
                    // gives 25, so at most 101 updates are posted. The long cast keeps done * 100
                    // from overflowing past about 21 MB. With no length, step is the byte count,
                    // so every read posts an update.
                    int step = total > 0 ? (int) ((long) done * 100 / total) : done;
                    if (step != shownStep) {
                        shownStep = step;
                        // The progress is in bytes, matching setMax(total), and is copied because
                        // the lambda needs a final value.
                        int progress = done;
                        activity.runOnUiThread(() -> {
                            CircleBarView bar = bar();
                            if (bar != null) {
                                bar.setProgress(progress);
                            }
                        });
                    }
                }
            }
            // Posted after try-with-resources has closed the stream, so the file is complete when
            // the row changes.
            activity.runOnUiThread(new HidePicDownloadRunnable(this));
        } catch (IOException e) {
            // getMessage may be null, and then the message is the text null.
            String message = String.valueOf(e.getMessage());
            fail(message, new DownloadErrorToast(this, message));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }

    private void fail(String message, Runnable notice) {
        download.error = message;
        // The file may not exist yet, if the failure came before it was opened.
        download.file.delete();
        activity.runOnUiThread(notice);
        // Posted after notice, so it runs after it on the UI thread.
        activity.runOnUiThread(() -> {
            CircleBarView bar = bar();
            if (bar != null) {
                bar.setVisibility(View.GONE);
                // The download icon comes back only when the ring was found, that is, while the
                // row still has its rootView.
                owner.rootView.findViewById(R.id.pic_download).setVisibility(View.VISIBLE);
            }
        });
    }

    private CircleBarView bar() {
        // Null when the row has no view, and also when the view has no ring.
        return owner.rootView == null ? null : owner.rootView.findViewById(R.id.pan_file_progress);
    }
}
