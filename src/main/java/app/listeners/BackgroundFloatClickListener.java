/*
 * On each tap, stores the new switch state and updates the two views that only matter while the
 * switch is on.
 */
package app.listeners;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

/**
 * Settings switch "floating control in the background": saves last_background_float as "1" or
 * "0", and shows the alpha bar and its label only while it is on, as onCreate does.
 */
public final class BackgroundFloatClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final Switch switchView;
    public final SeekBarWithText alphaBar;
    public final TextView alphaLabel;

    public BackgroundFloatClickListener(SettingActivity activity, Switch switchView,
                                        SeekBarWithText alphaBar, TextView alphaLabel) {
        this.activity = activity;
        this.switchView = switchView;
        this.alphaBar = alphaBar;
        this.alphaLabel = alphaLabel;
    }

    @Override
    public void onClick(View v) {
        // Read once, so the stored value and both visibilities come from the same state. A Switch
        // has already toggled when its click listener runs.
        boolean on = switchView.isChecked();
        activity.settings.putString("last_background_float", on ? "1" : "0");
        // GONE rather than INVISIBLE, so the hidden bar and label take no layout space.
        alphaBar.setVisibility(on ? View.VISIBLE : View.GONE);
        alphaLabel.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
