/*
 * Tab listener that records the selected index on the activity and restyles every tab's custom
 * view, so only the selected tab has the highlight background and the foreground title color, then
 * moves the indicator to match. Unselect and reselect events are ignored because onTabSelected
 * repaints all tabs in one pass.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

public final class UpdateProTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final UpdateProActivity activity;
    public final CircleIndicatorView indicator;

    public UpdateProTabSelectedListener(UpdateProActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        activity.selectedTab = position;
        // The loop runs over tabList's size, not the TabLayout's count; a missing tab at index i
        // stops it early.
        int tabCount = activity.tabList.size();
        int defColor = ThemeUtil.resolveThemeColor(activity.self,
                R.attr.colorG3, R.color.Grey300);
        int foreColor = ThemeUtil.resolveThemeColor(activity.self,
                R.attr.colorY0, R.color.Yellow50);
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabx = activity.tabLayout.getTabAt(i);
            if (tabx == null) {
                break;
            }
            View view = tabx.getCustomView();
            // A tab without a custom view has nothing to style and is skipped.
            if (view == null) {
                continue;
            }
            if (position == i) {
                view.setBackgroundResource(R.drawable.edit_background);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                if (tvTitle != null) {
                    tvTitle.setTextColor(foreColor);
                }
            } else {
                // Clearing the background removes the highlight left from an earlier selection.
                view.setBackground(null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                if (tvTitle != null) {
                    tvTitle.setTextColor(defColor);
                }
            }
        }
        // A null indicator is allowed; then only the tabs are restyled.
        if (indicator != null) {
            indicator.setSelectedIndex(position);
        }
    }
}
