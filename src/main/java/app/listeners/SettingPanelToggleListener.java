package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class SettingPanelToggleListener implements View.OnLongClickListener {

    private final SettingActivity activity;

    public SettingPanelToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Every third long press resets the counter and toggles both hidden panels between VISIBLE (0)
     * and GONE (8). Presses 1 and 2 only count.
     */
    @Override
    public final boolean onLongClick(View v) {
        boolean z = true;
        SettingActivity activity = this.activity;
        int i = activity.titleLongPressCount;
        SettingActivity activity2 = this.activity;
        activity2.titleLongPressCount = i+1;
        if (i + 1 >= 3) {
            activity2.titleLongPressCount = 0;
            View findViewById = activity2.findViewById(R.id.setting_panel_some_hide);
            View view = findViewById;
            int visibility = findViewById.getVisibility();
            view.setVisibility(visibility == 0 ? 8 : 0);
            View findViewById2 = this.activity.findViewById(R.id.setting_panel_some_hide2);
            View view2 = findViewById2;
            // Each panel flips on its own state, so panels that start out of step stay out of
            // step.
            if (findViewById2.getVisibility() == 0){
                z=false;
            }
            view2.setVisibility(z?0:8);
        }
        return false;
    }
}
