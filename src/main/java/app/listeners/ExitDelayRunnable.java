/*
 * Sleeps for the given number of minutes, then finishes the HomeActivity unless the sleep was
 * interrupted. Run it on a background thread, because it blocks.
 */
package app.listeners;

import com.example.ffmpeg_test.HomeActivity;

public final class ExitDelayRunnable implements Runnable{
    public final int minutes;
    public final HomeActivity activity;
    public ExitDelayRunnable(final HomeActivity homeActivity, final int min){
        minutes = min;
        activity = homeActivity;
    }
    @Override
    public final void run() {
        boolean notInterrupted = true;
        try {
            // Converts minutes to milliseconds in int arithmetic, e.g. 30 gives 1,800,000 ms.
            Thread.sleep(minutes * 1000 * 60);
        } catch (InterruptedException ex) {
            notInterrupted = false;
            ex.printStackTrace();
        }

        if (notInterrupted) activity.finish();
    }
}
