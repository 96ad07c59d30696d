package p0;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): Player, for its Listener. */
public interface b0_2
{
    /* Player.Listener: every event has an empty default, a listener overrides those it wants. */
    interface b_2
    {
        /* onPlaybackStateChanged: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void H(int playbackState)
        {
        }

        /* onVideoSizeChanged */
        default void c(k0_2 videoSize)
        {
        }
    }
}
