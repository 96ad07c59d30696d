package p0;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): MediaPeriodId; -1 ad indices = not an ad. */
public final class u
{
    /* periodUid */
    public final Object a;

    /* adGroupIndex */
    public final int b;

    /* adIndexInAdGroup */
    public final int c;

    public u(Object periodUid)
    {
        this.a = periodUid;
        this.b = -1;
        this.c = -1;
    }

    public boolean isAd()
    {
        return this.b != -1;
    }
}
