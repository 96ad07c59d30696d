/*
 * Passes each MediaPlayer video size change, width then height, to the player listener set at
 * construction; MediaPlayerWrapper.setListener installs it on its player.
 */
package app.player;

import android.media.MediaPlayer;

import com.example.ffmpeg_test.PlayerController;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final PlayerController.PlayerListener listener;

    public VideoSizeListener(PlayerController.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.listener.onVideoSizeChanged(width, height);
    }
}
