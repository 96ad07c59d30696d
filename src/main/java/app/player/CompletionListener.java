/*
 * Adapts MediaPlayer's completion callback to the player listener given at construction, and
 * forwards each completion without arguments; MediaPlayerWrapper.setListener installs it.
 */
package app.player;

import android.media.MediaPlayer;

import com.example.ffmpeg_test.PlayerController;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerController.PlayerListener listener;

    public CompletionListener(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.listener.onCompletion();
    }
}
