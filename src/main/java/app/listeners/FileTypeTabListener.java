/*
 * Reacts to file-type tab selection in three steps: it restyles every tab's custom view to mark
 * the chosen one, saves the choice in the fragment's config and refreshes the fragment's file
 * list. The tabs list is used only for its size, which bounds both the index check and the restyle
 * loop.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.FileManagerFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public final class FileTypeTabListener implements TabLayout.OnTabSelectedListener {
    
    private final FileManagerFragment fragment;

    private final ArrayList tabs;

    private final View view;

    public FileTypeTabListener(FileManagerFragment fragment, ArrayList tabs, View fragmentView) {
        this.fragment = fragment;
        this.tabs = tabs;
        this.view = fragmentView;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int tabIndex = tab.getPosition();
        int size = tabs.size();
        // An index at or past the list size skips restyling, but the choice is still saved and the
        // list still refreshed below.
        if (tabIndex < size) {
            int normalColor = ThemeUtil.resolveThemeColor(fragment.getContext(), R.attr.colorG5, R.color.Grey500);
            int selectedColor = ThemeUtil.resolveThemeColor(fragment.getContext(), R.attr.colorBtnText1, R.color.colorBtnText1);
            TabLayout tabLayout = view.findViewById(R.id.tl_file_type);
            // The loop stops at the first position the layout has no tab for. Each custom view
            // must be a TextView, since it is cast without a check.
            for (int i = 0; i < size; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt == null) {
                    break;
                }
                View customView = tabAt.getCustomView();
                if (customView != null) {
                    float alpha;
                    // The selected tab gets the gradient background, the selected text color and
                    // full opacity. The others get the lab_no_select background, the normal color
                    // and 0.7 alpha.
                    if (i == tabIndex) {
                        customView.setBackgroundResource(R.drawable.btn_bg_gradient);
                        ((TextView) customView).setTextColor(selectedColor);
                        alpha = 1.0F;
                    } else {
                        customView.setBackgroundResource(R.drawable.lab_no_select);
                        ((TextView) customView).setTextColor(normalColor);
                        alpha = 0.7F;
                    }
                    customView.setAlpha(alpha);
                }
            }
        }
        FileManagerFragment fileManagerFragment = fragment;
        // The choice is saved one-based, so the first tab (index 0) is stored as "1".
        fileManagerFragment.config.putString("last_show_file_type", android.support.v4.media.AppHelpers.newBuilder("").append(tabIndex + 1).toString());
        // Only the first tab passes true to updateFileList.
        fileManagerFragment.updateFileList(tabIndex == 0);
    }
}
