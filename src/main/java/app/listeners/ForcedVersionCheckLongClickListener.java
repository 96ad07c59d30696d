package app.listeners;

import android.view.View;

public final class ForcedVersionCheckLongClickListener implements View.OnLongClickListener {

    private final AboutMeFragment player;

    public ForcedVersionCheckLongClickListener(AboutMeFragment player) {
        this.player = player;
    }

    /**
     * Passes true to checkRemoteVersion. Returns false, so the press is not consumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        player.checkRemoteVersion(true);
        return false;
    }
}
