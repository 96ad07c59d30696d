/*
 * Applies the total from onTotal on the main thread: sets the bar's byte maximum and records it as
 * the divisor for ProgressUpdateRunnable's percentages.
 */
package app.listeners;

public final class SetMaxRunnable implements Runnable {
    public final AboutMeFragment.DownloadThread.FileDownloadListener listener;
    public final int max;

    public SetMaxRunnable(AboutMeFragment.DownloadThread.FileDownloadListener listener, int max) {
        this.listener = listener;
        this.max = max;
    }

    @Override
    public final void run() {
        this.listener.bar.setMax(this.max);
        this.listener.maxProgress = this.max;
    }
}
