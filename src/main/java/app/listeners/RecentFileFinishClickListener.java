/*
 * Click handler that finishes the recent-files activity it was built with, closing that screen.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;

public final class RecentFileFinishClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    public RecentFileFinishClickListener(RecentFileActivity activity) {
        this.activity = activity;
    }
}
