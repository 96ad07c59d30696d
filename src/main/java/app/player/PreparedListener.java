/*
 * Forwards MediaPlayer's prepared callback to the player listener without the MediaPlayer
 * argument; MediaPlayerWrapper.setListener installs it on its player.
 */
package app.player;

import android.media.MediaPlayer;

import com.example.ffmpeg_test.PlayerController;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final PlayerController.PlayerListener listener;

    public PreparedListener(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.listener.onPrepared();
    }
}
