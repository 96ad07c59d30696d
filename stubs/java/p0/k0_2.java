package p0;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): VideoSize; 0 x 0 when unknown or no video. */
public final class k0_2
{
    public static final k0_2 UNKNOWN = new k0_2(0, 0);

    /* width */
    public final int b;

    /* height */
    public final int c;

    public k0_2(int width, int height)
    {
        this.b = width;
        this.c = height;
    }
}
