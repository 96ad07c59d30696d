/*
 * Long-click listener that starts an unforced remote version check on the AboutMeFragment, so the
 * update tip depends on the server's version.
 */
package app.listeners;

import android.view.View;

public final class VersionCheckLongClickListener implements View.OnLongClickListener {
    private final AboutMeFragment fragment;

    public VersionCheckLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same as ForcedVersionCheckLongClickListener but passes false. The long press stays unconsumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        fragment.checkRemoteVersion(false);
        return false;
    }
}
