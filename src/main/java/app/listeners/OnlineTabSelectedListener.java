/*
 * Keeps the online file tabs in step with the selected tab. On each selection it restyles every
 * custom tab view, then shows the matching page and moves the optional circle indicator. Unselect
 * and reselect events are ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

public final class OnlineTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final OnlineFileActivity activity;
    public final CircleIndicatorView indicator;

    public OnlineTabSelectedListener(OnlineFileActivity activity, CircleIndicatorView indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The loop bound comes from activity.tabList. It stops at the first index where tabLayout
        // has no tab, so tabs beyond that index keep their old style.
        int tabCount = activity.tabList.size();
        int selectedPos = tab.getPosition();
        // Both colours are resolved once per selection, before the loop.
        int colorDefault = ThemeUtil.resolveThemeColor(activity.self, R.attr.colorG4, R.color.Grey400);
        int colorSelect = ThemeUtil.resolveThemeColor(activity.self, R.attr.colorY0, R.color.Yellow50);

        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab itemTab = activity.tabLayout.getTabAt(i);
            if (itemTab == null) {
                break;
            }
            View itemView = itemTab.getCustomView();
            if (itemView != null) {
                // The selected tab gets the lab_select background and the selected text colour.
                // Every other tab has its background cleared and its text set back to the default
                // colour. A tab without a custom view, or without an online_text_desc text, is
                // skipped for that part.
                if (selectedPos == i) {
                    itemView.setBackgroundResource(R.drawable.lab_select);
                    TextView itemDesc = itemView.findViewById(R.id.online_text_desc);
                    if (itemDesc != null) {
                        itemDesc.setTextColor(colorSelect);
                    }
                } else {
                    itemView.setBackground(null);
                    TextView itemDesc = itemView.findViewById(R.id.online_text_desc);
                    if (itemDesc != null) {
                        itemDesc.setTextColor(colorDefault);
                    }
                }
            }
        }

        // The page switch runs after the restyling and uses the same position as the indicator.
        this.activity.showTab(selectedPos);
        if (this.indicator != null) {
            this.indicator.setSelectedIndex(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
