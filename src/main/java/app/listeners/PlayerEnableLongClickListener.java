package app.listeners;

import android.view.View;

public final class PlayerEnableLongClickListener implements View.OnLongClickListener {

    private final AboutMeFragment player;

    public PlayerEnableLongClickListener(AboutMeFragment player) {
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
