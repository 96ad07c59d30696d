/*
 * Lets a tab's custom view in RecentFileActivity select that tab when tapped. Each tab needs its
 * own instance, and passing true moves the indicator too.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * On click, passes the tab stored at construction to the activity's tabLayout.
 */
public final class RecentFileTabClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;
    public final TabLayout.Tab tab;

    @Override
    public final void onClick(View view) {
        activity.tabLayout.selectTab(tab, true);
    }

    public RecentFileTabClickListener(RecentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
