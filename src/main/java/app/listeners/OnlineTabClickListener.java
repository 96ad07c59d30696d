/*
 * Click handler bound to one tab's view in OnlineFileActivity. It makes the tab layout select that
 * tab; passing true also moves the selection indicator.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class OnlineTabClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;
    public final TabLayout.Tab tab;

    public OnlineTabClickListener(OnlineFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        // Selects the tab captured at construction, so each tab view needs its own listener
        // instance.
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
