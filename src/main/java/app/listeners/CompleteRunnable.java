/*
 * Runs on the main thread when the download ends: fills the bar and stores 100, which stops
 * DownloadProgressThread and makes onCreate reset progress next time.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.AppSettings;

public final class CompleteRunnable implements Runnable {
    public final AboutMeFragment.DownloadThread.FileDownloadListener listener;

    public CompleteRunnable(AboutMeFragment.DownloadThread.FileDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.bar.setProgress(100);
        AppSettings.getInstance().putString("last_download_progress", "100");
    }
}
