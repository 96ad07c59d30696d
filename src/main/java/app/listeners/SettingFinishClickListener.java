/*
 * Closes the settings screen when the bound view is clicked, by finishing SettingActivity.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.SettingActivity;

public final class SettingFinishClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingFinishClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
