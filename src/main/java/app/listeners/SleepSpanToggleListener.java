/*
 * Switches the sleep-span bar between a 30- and a 300-second range on each click. The switch's
 * state is read after the toggle, so checked means 300.
 */
package app.listeners;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

public final class SleepSpanToggleListener implements View.OnClickListener {
    public final Switch sleepSwitch;
    public final SeekBar sleepBar;

    public SleepSpanToggleListener(Switch sleepSwitch, SeekBar sleepBar) {
        this.sleepSwitch = sleepSwitch;
        this.sleepBar = sleepBar;
    }

    @Override
    public void onClick(View v) {
        sleepBar.setMax(sleepSwitch.isChecked() ? 300 : 30);
    }
}
