/*
 * Restyles HomeActivity's tabs whenever one is selected. It walks the activity's tabLayout and
 * reads each tab's custom view. It sets the text_desc label colour and the pic_desc icon alpha, so
 * the chosen tab stands out and the rest are dimmed. Colours come from the constructor, and
 * nothing is stored between calls.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

/**
 * onTabUnselected and onTabReselected are left empty; only onTabSelected updates the tabs.
 */
public final class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {
    /**
     * Passed straight to TextView.setTextColor, so it must be a colour value, not a resource id.
     */
    public final int selectColor;
    public final int unSelectColor;
    public final HomeActivity activity;
    public HomeTabSelectedListener(final HomeActivity homeActivity, final int selectIconColor, final int unSelectIconColor){
        activity = homeActivity;
        selectColor = selectIconColor;
        unSelectColor = unSelectIconColor;
    }
    @Override
    public final void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(final TabLayout.Tab tab) {
    }

    /**
     * The tab whose index equals selectedTab's position gets selectColor at full opacity; every other tab gets
     * unSelectColor at 0.3 alpha.
     */
    @Override
    public final void onTabSelected(final TabLayout.Tab selectedTab) {
        // For example, selecting position 1 gives tab 1 selectColor and alpha 1.0, and gives tabs
        // 0 and 2 unSelectColor and alpha 0.3.
        int selectedIndex = selectedTab.getPosition();
        // Only the first three tabs are styled; a null tab ends the loop, and a tab with no view
        // is skipped.
        for (int i = 0; i < 3; ++i) {
            // getTabAt returns null past the last tab, so with two tabs the loop stops at i = 2.
            TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }

            View tabView = tab.getCustomView();
            if (tabView == null) {
                // Tabs without a custom view keep whatever style they had.
                continue;
            }
            // text_desc may be missing; the null checks below still let the icon be styled.
            TextView textDesc = tabView.findViewById(R.id.text_desc);
            if (selectedIndex == i) {
                if (textDesc != null) {
                    textDesc.setTextColor(selectColor);
                }
                ImageView picDesc = tabView.findViewById(R.id.pic_desc);
                // A missing icon skips only the alpha change; the text colour is already set.
                if (picDesc == null) {
                    continue;
                }
                picDesc.setAlpha(1.0f);
            } else {
                if (textDesc != null) {
                    textDesc.setTextColor(unSelectColor);
                }

                // A selected position of 3 or more reaches this branch for every styled tab, so
                // all three end up dimmed.
                ImageView picDesc = tabView.findViewById(R.id.pic_desc);
                if (picDesc == null) {
                    continue;
                }
                picDesc.setAlpha(0.3f);
            }
        }
    }
}
