/*
 * Runnable that sets the online file detail activity back to state 0 through its static
 * updateState, on whichever thread it is posted to.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

public final class OnlineFileDetailResetTask implements Runnable {

    public final OnlineFileDetailActivity activity;

    @Override
    public final void run() {
        OnlineFileDetailActivity.updateState(this.activity, 0);
    }

    public OnlineFileDetailResetTask(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }
}
