/*
 * Click handler that hides the view it was built with, not the clicked view, so one close button
 * can dismiss a larger panel.
 */
package app.listeners;

import android.view.View;

/**
 * The close button of a panel on the about-me page (promotion, discount, common tip): hides the
 * panel.
 */
public final class QuitPromotionClickListener implements View.OnClickListener {
    public final View panel;

    public QuitPromotionClickListener(View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.setVisibility(View.GONE);
    }
}
