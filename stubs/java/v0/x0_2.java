package v0;

import android.os.SystemClock;

import p0.a0_2;
import p0.f0_2;
import p0.u;

import s0.x_2;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): PlaybackInfo, an immutable snapshot.
 * The position r held at updateTimeMs (elapsedRealtime) and advances with the clock at the set
 * speed while playWhenReady and READY, up to the duration. Every copy starts from the position now.
 */
public final class x0_2
{
    /* timeline */
    public final f0_2 a;

    /* periodId */
    public final u b;

    /* 1 idle, 2 buffering, 3 ready, 4 ended */
    public final int playbackState;

    public final Exception playbackError;

    public final boolean playWhenReady;

    /* playbackParameters */
    public final a0_2 n;

    /* positionUs, as at updateTimeMs */
    public final long r;

    public final long updateTimeMs;

    x0_2(f0_2 timeline, u periodId, int playbackState, Exception playbackError, boolean playWhenReady,
         a0_2 parameters, long positionUs)
    {
        this.a = timeline;
        this.b = periodId;
        this.playbackState = playbackState;
        this.playbackError = playbackError;
        this.playWhenReady = playWhenReady;
        this.n = parameters;
        this.r = positionUs;
        this.updateTimeMs = SystemClock.elapsedRealtime();
    }

    /* The info of a new player: nothing set, idle. */
    static x0_2 createDummy()
    {
        return new x0_2(f0_2.EMPTY, new u(new Object()), 1, null, false, new a0_2(1f, 1f), 0);
    }

    public long estimatedPositionUs()
    {
        if (!this.playWhenReady || this.playbackState != 3)
        {
            return this.r;
        }
        long elapsedMs = SystemClock.elapsedRealtime() - this.updateTimeMs;
        long positionUs = this.r + (long) (elapsedMs * 1000L * this.n.a);
        long durationUs = this.a.durationUs;
        return (durationUs != x_2.TIME_UNSET && positionUs > durationUs) ? durationUs : positionUs;
    }

    /* copyWithPlaybackState */
    public x0_2 f(int state)
    {
        return new x0_2(a, b, state, playbackError, playWhenReady, n, estimatedPositionUs());
    }

    /* copyWithPlaybackParameters */
    public x0_2 e(a0_2 parameters)
    {
        return new x0_2(a, b, playbackState, playbackError, playWhenReady, parameters, estimatedPositionUs());
    }

    x0_2 withPlayWhenReady(boolean value)
    {
        return new x0_2(a, b, playbackState, playbackError, value, n, estimatedPositionUs());
    }

    x0_2 withError(Exception error)
    {
        return new x0_2(a, b, playbackState, error, playWhenReady, n, estimatedPositionUs());
    }

    x0_2 withPosition(f0_2 timeline, u periodId, long positionUs)
    {
        return new x0_2(timeline, periodId, playbackState, playbackError, playWhenReady, n, positionUs);
    }
}
