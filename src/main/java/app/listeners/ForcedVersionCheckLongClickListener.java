/*
 * Long-press handler on the about-me page that triggers the fragment's remote version check. On
 * release, the view may also perform its normal click.
 */
package app.listeners;

import android.view.View;

public final class ForcedVersionCheckLongClickListener implements View.OnLongClickListener {

    private final AboutMeFragment fragment;

    public ForcedVersionCheckLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes true to checkRemoteVersion. Returns false, so the press is not consumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        fragment.checkRemoteVersion(true);
        return false;
    }
}
