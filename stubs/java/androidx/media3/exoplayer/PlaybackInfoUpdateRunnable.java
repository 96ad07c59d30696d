/*
 * Only kind 1 does anything; run ignores every other kind.
 */
package androidx.media3.exoplayer;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): the merged lambda Runnable that the
 * player posts to its own thread; kind 1 hands a PlaybackInfoUpdate to ExoPlayerImpl.
 */
public final class PlaybackInfoUpdateRunnable implements Runnable
{
    private final ExoPlayerImpl owner;

    private final ExoPlayerImplInternal.PlaybackInfoUpdate update;

    private final int kind;

    public PlaybackInfoUpdateRunnable(ExoPlayerImpl owner, ExoPlayerImplInternal.PlaybackInfoUpdate update, int kind)
    {
        this.owner = owner;
        this.update = update;
        this.kind = kind;
    }

    @Override
    public void run()
    {
        if (this.kind == 1)
        {
            this.owner.handlePlaybackInfo(this.update);
        }
    }
}
