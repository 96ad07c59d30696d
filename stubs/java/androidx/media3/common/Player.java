package androidx.media3.common;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): Player, for its Listener. */
public interface Player
{
    /* Every event has an empty default, a listener overrides those it wants. */
    interface Listener
    {
        /* 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void onPlaybackStateChanged(int playbackState)
        {
        }

        default void onVideoSizeChanged(VideoSize videoSize)
        {
        }
    }
}
