package p0;

import s0.x_2;

/*
 * Stands in for Media3/ExoPlayer (renderer, no audio device): Timeline. The player plays one media
 * item at a time, so a timeline is empty or holds one window of one period, without ads.
 */
public final class f0_2
{
    public static final f0_2 EMPTY = new f0_2(null, null, x_2.TIME_UNSET);

    /* The uid of the window's period; null for the empty timeline. */
    public final Object uid;

    public final r_2 mediaItem;

    /* TIME_UNSET until the media has been read. */
    public final long durationUs;

    public f0_2(Object uid, r_2 mediaItem, long durationUs)
    {
        this.uid = uid;
        this.mediaItem = mediaItem;
        this.durationUs = durationUs;
    }

    /* isEmpty */
    public boolean s()
    {
        return this.uid == null;
    }

    /* getWindowCount */
    public int r()
    {
        return this.uid == null ? 0 : 1;
    }

    /* getPeriodByUid */
    public Period j(Object periodUid, Period period)
    {
        period.durationUs = this.durationUs;
        return period;
    }

    /* getWindow */
    public Window p(int windowIndex, Window window)
    {
        window.o = this.durationUs;
        return window;
    }

    /* Timeline.Window */
    public static final class Window
    {
        /* durationUs */
        public long o = x_2.TIME_UNSET;
    }

    /* Timeline.Period */
    public static final class Period
    {
        public long durationUs = x_2.TIME_UNSET;

        /* getAdDurationUs: there are no ad groups, so no ad has a known duration. */
        public long b(int adGroupIndex, int adIndexInAdGroup)
        {
            return x_2.TIME_UNSET;
        }
    }
}
