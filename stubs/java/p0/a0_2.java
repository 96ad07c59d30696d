package p0;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): PlaybackParameters (speed, pitch). */
public final class a0_2
{
    /* speed: 1 is normal. */
    public final float a;

    /* pitch: 1 is normal. */
    public final float c;

    public a0_2(float speed, float pitch)
    {
        this.a = speed;
        this.c = pitch;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof a0_2))
        {
            return false;
        }
        a0_2 other = (a0_2) obj;
        return this.a == other.a && this.c == other.c;
    }

    @Override
    public int hashCode()
    {
        return 31 * Float.floatToIntBits(this.a) + Float.floatToIntBits(this.c);
    }
}
