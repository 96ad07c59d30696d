/*
 * Restyles the custom tab views of RecentFileActivity when a tab is selected. The selected tab's
 * text turns Yellow50 with a fully opaque icon, the others turn Grey400 with half alpha. It also
 * sets the title from titles at the selected position and stores that position in currentTab;
 * unselect and reselect events are ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class RecentFileTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final RecentFileActivity activity;
    public final TextView titleView;
    public final List titles;

    public RecentFileTabSelectedListener(RecentFileActivity activity, TextView titleView, List titles) {
        this.activity = activity;
        this.titleView = titleView;
        this.titles = titles;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int type = tab.getPosition();
        // Only the first three tabs are visited; the loop stops at the first missing tab and skips
        // tabs without a custom view.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tabAt = activity.tabLayout.getTabAt(i);
            if (tabAt == null) break;
            View tabView = tabAt.getCustomView();
            if (tabView == null) continue;
            TextView textView = tabView.findViewById(R.id.text_desc);
            if (type == i) { // selected
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
                }
                ImageView iv = tabView.findViewById(R.id.pic_desc);
                if (iv != null) iv.setAlpha(1f);
            } else {
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Grey400));
                }
                ImageView iv = tabView.findViewById(R.id.pic_desc);
                if (iv != null) iv.setAlpha(0.5f);
            }
            // These two lines run inside the loop, once for each visited tab that has a custom
            // view, always with the selected position. If no tab gets this far, the title is not
            // updated; titles must hold an entry at that index.
            titleView.setText((CharSequence) titles.get(type));
            activity.currentTab = type;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {}
}
