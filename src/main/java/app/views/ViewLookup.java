/*
 * Static helper that searches below a root view, checking each direct child's subtree in order and
 * returning the first match.
 */
package app.views;

import android.view.View;
import android.view.ViewGroup;

/** View lookup used when binding a layout by hand. */
public final class ViewLookup {
    private ViewLookup() {
    }

    /** Finds the view with id below one of rootView's direct children; null if none. */
    public static View findChild(View rootView, int id) {
        // A root that is not a ViewGroup has no children, so the answer is null even when the
        // root's own id matches.
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById also matches the child itself, so a direct child with this id is found;
            // the root itself never is.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
