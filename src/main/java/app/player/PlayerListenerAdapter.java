package app.player;

import com.example.ffmpeg_test.PlayerController;

import p0.b0_2;
import p0.k0_2;

/* 监听播放器的状态，并转发给PlayerListener */
public final class PlayerListenerAdapter implements b0_2.b_2
{
    public final PlayerController.PlayerListener listener;

    public PlayerListenerAdapter(final PlayerController.PlayerListener listener)
    {
        this.listener = listener;
    }

    /* 处理播放器状态的变化 */
    @Override
    public final void H(int playbackState)
    {
        /* 状态3通知准备完成，状态4通知播放完成 */
        if (playbackState != 3)
        {
            // Only 3 and 4 are forwarded; every other state is ignored.
            if (playbackState == 4)
            {
                this.listener.onCompletion();
            }
        }
        else {
            this.listener.onPrepared();
        }

    }

    /**
     * Forwards size.b then size.c unchanged, in that order.
     */
    @Override
    public final void c(k0_2 size)
    {
        this.listener.onVideoSizeChanged(size.b, size.c);
    }


}
