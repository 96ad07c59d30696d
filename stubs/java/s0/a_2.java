package s0;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): Assertions. */
public final class a_2
{
    /* checkState */
    public static void g(boolean expression)
    {
        if (!expression)
        {
            throw new IllegalStateException();
        }
    }

    /* checkArgument */
    public static void c(boolean expression)
    {
        if (!expression)
        {
            throw new IllegalArgumentException();
        }
    }
}
