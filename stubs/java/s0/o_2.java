package s0;

import v0.b0_2;
import v0.g0_2;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): the merged lambda Runnable that the
 * player posts to its own thread; kind 1 hands a PlaybackInfoUpdate to ExoPlayerImpl.
 */
public final class o_2 implements Runnable
{
    private final b0_2 owner;

    private final g0_2.d update;

    private final int kind;

    public o_2(b0_2 owner, g0_2.d update, int kind)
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
