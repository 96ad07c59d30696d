package androidx.media3.common.util;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): Util's time conversions, with C.TIME_UNSET. */
public final class Util
{
    /* C.TIME_UNSET: a time that is not known. */
    public static final long TIME_UNSET = -9223372036854775807L;

    /* C.TIME_END_OF_SOURCE */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    /* The two special values pass unchanged. */
    public static long msToUs(long timeMs)
    {
        return (timeMs == TIME_UNSET || timeMs == TIME_END_OF_SOURCE) ? timeMs : timeMs * 1000;
    }

    /* The two special values pass unchanged. */
    public static long usToMs(long timeUs)
    {
        return (timeUs == TIME_UNSET || timeUs == TIME_END_OF_SOURCE) ? timeUs : timeUs / 1000;
    }
}
