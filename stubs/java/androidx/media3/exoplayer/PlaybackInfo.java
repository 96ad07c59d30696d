/*
 * Holds fewer fields than the library's PlaybackInfo, with no loading flag, track selection,
 * buffered position or suppression reason, and types playbackError as a plain Exception where the
 * library uses ExoPlaybackException. withPosition is the only copy that takes the given position
 * instead of the current estimate.
 */
package androidx.media3.exoplayer;

import android.os.SystemClock;

import androidx.media3.common.MediaPeriodId;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): PlaybackInfo, an immutable snapshot.
 * The position positionUs held at updateTimeMs (elapsedRealtime) and advances with the clock at the
 * set speed while playWhenReady and READY, up to the duration. Every copy starts from the position now.
 */
public final class PlaybackInfo
{
    public final Timeline timeline;

    public final MediaPeriodId periodId;

    /* 1 idle, 2 buffering, 3 ready, 4 ended */
    public final int playbackState;

    public final Exception playbackError;

    public final boolean playWhenReady;

    public final PlaybackParameters playbackParameters;

    /* As at updateTimeMs */
    public final long positionUs;

    public final long updateTimeMs;

    PlaybackInfo(Timeline timeline, MediaPeriodId periodId, int playbackState, Exception playbackError, boolean playWhenReady,
         PlaybackParameters parameters, long positionUs)
    {
        this.timeline = timeline;
        this.periodId = periodId;
        this.playbackState = playbackState;
        this.playbackError = playbackError;
        this.playWhenReady = playWhenReady;
        this.playbackParameters = parameters;
        this.positionUs = positionUs;
        this.updateTimeMs = SystemClock.elapsedRealtime();
    }

    /* The info of a new player: nothing set, idle. */
    static PlaybackInfo createDummy()
    {
        return new PlaybackInfo(Timeline.EMPTY, new MediaPeriodId(new Object()), 1, null, false, new PlaybackParameters(1f, 1f), 0);
    }

    public long estimatedPositionUs()
    {
        if (!this.playWhenReady || this.playbackState != 3)
        {
            return this.positionUs;
        }
        long elapsedMs = SystemClock.elapsedRealtime() - this.updateTimeMs;
        long positionUs = this.positionUs + (long) (elapsedMs * 1000L * this.playbackParameters.speed);
        long durationUs = this.timeline.durationUs;
        return (durationUs != Util.TIME_UNSET && positionUs > durationUs) ? durationUs : positionUs;
    }

    public PlaybackInfo copyWithPlaybackState(int state)
    {
        return new PlaybackInfo(timeline, periodId, state, playbackError, playWhenReady, playbackParameters, estimatedPositionUs());
    }

    public PlaybackInfo copyWithPlaybackParameters(PlaybackParameters parameters)
    {
        return new PlaybackInfo(timeline, periodId, playbackState, playbackError, playWhenReady, parameters, estimatedPositionUs());
    }

    PlaybackInfo withPlayWhenReady(boolean value)
    {
        return new PlaybackInfo(timeline, periodId, playbackState, playbackError, value, playbackParameters, estimatedPositionUs());
    }

    PlaybackInfo withError(Exception error)
    {
        return new PlaybackInfo(timeline, periodId, playbackState, error, playWhenReady, playbackParameters, estimatedPositionUs());
    }

    PlaybackInfo withPosition(Timeline timeline, MediaPeriodId periodId, long positionUs)
    {
        return new PlaybackInfo(timeline, periodId, playbackState, playbackError, playWhenReady, playbackParameters, positionUs);
    }
}
