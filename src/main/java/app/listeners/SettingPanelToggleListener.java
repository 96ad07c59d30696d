/*
 * Long-press handler for the settings screen. Its press counter lives on the activity, so the
 * count carries over between presses for as long as that activity instance lives.
 */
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
     * Every third long press resets the counter and toggles both hidden panels between VISIBLE
     * and GONE. Presses 1 and 2 only count.
     */
    @Override
    public final boolean onLongClick(View v) {
        boolean showPanel2 = true;
        int count = activity.titleLongPressCount;
        activity.titleLongPressCount = count+1;
        if (count + 1 >= 3) {
            activity.titleLongPressCount = 0;
            View panel = activity.findViewById(R.id.setting_panel_some_hide);
            // Any state other than VISIBLE, including INVISIBLE, turns into VISIBLE.
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            View panel2 = activity.findViewById(R.id.setting_panel_some_hide2);
            // Panel 2 follows the same rule as panel 1, through the showPanel2 flag.
            if (panel2.getVisibility() == View.VISIBLE){
                showPanel2=false;
            }
            panel2.setVisibility(showPanel2?View.VISIBLE:View.GONE);
        }
        // Returning false leaves the press unconsumed.
        return false;
    }
}
