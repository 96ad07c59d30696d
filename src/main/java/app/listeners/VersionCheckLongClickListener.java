package app.listeners;

import android.view.View;

public final class VersionCheckLongClickListener implements View.OnLongClickListener {
    private final AboutMeFragment player;

    public VersionCheckLongClickListener(AboutMeFragment player) {
        this.player = player;
    }

    /**
     * Same as the enable listener but passes false. The long press stays unconsumed.
     */
    @Override
    public final boolean onLongClick(View v) {
        player.checkRemoteVersion(false);
        return false;
    }
}
