package androidx.media3.common.util;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): Assertions. */
public final class Assertions
{
    public static void checkState(boolean expression)
    {
        if (!expression)
        {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression)
    {
        if (!expression)
        {
            throw new IllegalArgumentException();
        }
    }
}
