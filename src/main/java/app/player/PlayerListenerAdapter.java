/*
 * Bridges media3 player events to the app's PlayerListener. Only playback state and video size
 * changes are overridden; the other Player.Listener callbacks keep their empty defaults.
 */
package app.player;

import com.example.ffmpeg_test.PlayerController;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

/* 监听播放器的状态，并转发给PlayerListener */
public final class PlayerListenerAdapter implements Player.Listener
{
    public final PlayerController.PlayerListener listener;

    public PlayerListenerAdapter(final PlayerController.PlayerListener listener)
    {
        this.listener = listener;
    }

    /* 处理播放器状态的变化 */
    @Override
    public final void onPlaybackStateChanged(int playbackState)
    {
        /* 状态3通知准备完成，状态4通知播放完成 */
        if (playbackState != 3)
        {
            // States other than 3 and 4 produce no listener call.
            if (playbackState == 4)
            {
                this.listener.onCompletion();
            }
        }
        else {
            // Called every time the reported state changes to 3, not only after the first prepare.
            this.listener.onPrepared();
        }

    }

    /**
     * Forwards size.width then size.height unchanged, in that order.
     */
    @Override
    public final void onVideoSizeChanged(VideoSize size)
    {
        this.listener.onVideoSizeChanged(size.width, size.height);
    }


}
