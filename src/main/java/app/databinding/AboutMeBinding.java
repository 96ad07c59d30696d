/*
 * Holds only the page's root ConstraintLayout; whoever inflates the layout passes that root in.
 */
package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of layout/fragment_about_me (the about-me page): its root view.
 */
public final class AboutMeBinding {
    public final ConstraintLayout root;

    public AboutMeBinding(ConstraintLayout root) {
        this.root = root;
    }
}
