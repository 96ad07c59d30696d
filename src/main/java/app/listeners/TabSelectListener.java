package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

/**
 * a and b are left empty; only c updates the tabs.
 */
public final class TabSelectListener implements TabLayout.d{
    public final int selectColor;
    public final int unSelectColor;
    public final HomeActivity activity;
    public TabSelectListener(final HomeActivity homeActivity, final int selectIconColor, final int unSelectIconColor){
        activity = homeActivity;
        selectColor = selectIconColor;
        unSelectColor = unSelectIconColor;
    }
    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    /**
     * The tab whose index equals gb.d gets selectColor at full opacity; every other tab gets
     * unSelectColor at 0.3 alpha.
     */
    @Override
    public final void c(final TabLayout.g_2 gb) {
        int nSel = gb.d;
        // Only the first three tabs are styled; a null tab ends the loop, and a tab with no view
        // is skipped.
        for (int i = 0; i < 3; ++i) {
            TabLayout.g_2 tab = activity.tabLayout.i(i);
            if (tab == null) {
                break;
            }

            View tabView = tab.e;
            if (tabView == null) {
                continue;
            }
            TextView textDesc = tabView.findViewById(R.id.text_desc);
            if (nSel == i) {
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

                ImageView picDesc = tabView.findViewById(R.id.pic_desc);
                if (picDesc == null) {
                    continue;
                }
                picDesc.setAlpha(0.3f);
            }
        }
    }
}
