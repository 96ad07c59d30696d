/*
 * Long click listener that does nothing and leaves every long press unconsumed.
 */
package app.listeners;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
