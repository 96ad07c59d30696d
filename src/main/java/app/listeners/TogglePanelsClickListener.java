package app.listeners;

import android.view.View;
import android.widget.Switch;

public final class TogglePanelsClickListener implements View.OnClickListener {
    public final Switch toggleSwitch;
    public final View panelA;
    public final View panelB;
    public final View panelC;

    @Override
    public final void onClick(View view) {
        // Reads the switch at click time: checked hides all three panels with INVISIBLE (as a tap
        // and HideControlsRunnable do, so a tap shows them again), and unchecked shows them.
        int visibility = toggleSwitch.isChecked() ? View.INVISIBLE : View.VISIBLE;
        panelA.setVisibility(visibility);
        panelB.setVisibility(visibility);
        panelC.setVisibility(visibility);
    }

    public TogglePanelsClickListener(Switch toggleSwitch, View panelA, View panelB, View panelC) {
        this.toggleSwitch = toggleSwitch;
        this.panelA = panelA;
        this.panelB = panelB;
        this.panelC = panelC;
    }
}
