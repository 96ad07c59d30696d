/*
 * Forwards MediaPlayer error codes what and extra to the player listener; returning false leaves
 * the error unhandled, so MediaPlayer then calls its completion listener.
 */
package app.player;

import android.media.MediaPlayer;

import com.example.ffmpeg_test.PlayerController;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerController.PlayerListener listener;

    public ErrorListener(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.listener.onError(what, extra);
        return false;
    }
}
