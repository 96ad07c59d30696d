/*
 * Main-thread step for each byte-count report: moves the bar in bytes and saves a percentage for
 * DownloadProgressThread and later visits.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.AppSettings;

public final class ProgressUpdateRunnable implements Runnable {
    public final AboutMeFragment.DownloadThread.FileDownloadListener listener;
    public final int progress;

    public ProgressUpdateRunnable(AboutMeFragment.DownloadThread.FileDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        long timeNow = System.currentTimeMillis() / 1000;
        // Saves only when the current second is a multiple of 3, limiting writes. The percentage
        // uses long math, e.g. 512 of 2048 bytes gives 25. The final count equal to the total
        // always stores 100.
        if (timeNow % 3 == 0) {
            this.listener.bar.setProgress(this.progress);
            AppSettings.getInstance().putString("last_download_progress", "" + (this.progress * 100L / this.listener.maxProgress));
        }
        if (this.progress == this.listener.maxProgress) {
            this.listener.bar.setProgress(this.progress);
            AppSettings.getInstance().putString("last_download_progress", "100");
        }
    }
}
