package androidx.media3.common;

import androidx.media3.common.util.Util;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): Timeline. The player plays one media
 * item at a time, so a timeline is empty or holds one window of one period, without ads.
 */
public final class Timeline
{
    public static final Timeline EMPTY = new Timeline(null, null, Util.TIME_UNSET);

    /* The uid of the window's period; null for the empty timeline. */
    public final Object uid;

    public final MediaItem mediaItem;

    /* TIME_UNSET until the media has been read. */
    public final long durationUs;

    public Timeline(Object uid, MediaItem mediaItem, long durationUs)
    {
        this.uid = uid;
        this.mediaItem = mediaItem;
        this.durationUs = durationUs;
    }

    public boolean isEmpty()
    {
        return this.uid == null;
    }

    public int getWindowCount()
    {
        return this.uid == null ? 0 : 1;
    }

    /**
     * periodUid is ignored and the one duration is filled in, where Media3 looks the period up by
     * its uid.
     */
    public Period getPeriodByUid(Object periodUid, Period period)
    {
        period.durationUs = this.durationUs;
        return period;
    }

    /**
     * windowIndex is ignored here, even on the empty timeline, where Media3 has no window to give.
     */
    public Window getWindow(int windowIndex, Window window)
    {
        window.durationUs = this.durationUs;
        return window;
    }

    /* Timeline.Window */
    public static final class Window
    {
        public long durationUs = Util.TIME_UNSET;
    }

    /* Timeline.Period */
    public static final class Period
    {
        public long durationUs = Util.TIME_UNSET;

        /* There are no ad groups, so no ad has a known duration. */
        public long getAdDurationUs(int adGroupIndex, int adIndexInAdGroup)
        {
            return Util.TIME_UNSET;
        }
    }
}
