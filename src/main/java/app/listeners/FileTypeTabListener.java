package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.FileManagerFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ThemeUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public final class FileTypeTabListener implements TabLayout.d {
    
    private final FileManagerFragment activity;

    private final ArrayList tabs;

    private final View view;

    public FileTypeTabListener(FileManagerFragment fileManagerFragment, ArrayList templates, View fragmentView) {
        this.activity = fileManagerFragment;
        this.tabs = templates;
        this.view = fragmentView;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c(TabLayout.g_2 tab) {
        // An index at or past the list size skips restyling, but it is still saved and used below.
        int tabIndex = tab.d;
        int size = tabs.size();
        View view = this.view;
        if (tabIndex < size) {
            int normalColor = ThemeUtils.resolveColor(activity.o(), R.attr.colorG5, R.color.Grey500);
            int selectedColor = ThemeUtils.resolveColor(activity.o(), R.attr.colorBtnText1, R.color.colorBtnText1);
            TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tl_file_type);
            // Stops at the first missing tab, so later tabs keep their old look. Tabs without a
            // custom view are skipped.
            for (int i = 0; i < size; i++) {
                TabLayout.g_2 tabAt = tabLayout.i(i);
                if (tabAt == null) {
                    break;
                }
                View customView = tabAt.e;
                if (customView != null) {
                    float alpha;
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
        FileManagerFragment fileManagerFragment = activity;
        // Saved one-based, so index 0 is stored as "1".
        fileManagerFragment.config.save("last_show_file_type", android.support.v4.media.a_2.k("").append(tabIndex + 1).toString());
        // Only the first tab passes true.
        fileManagerFragment.updateFileList(tabIndex == 0);
    }
}
