package androidx.media3.common;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): PlaybackParameters (speed, pitch). */
public final class PlaybackParameters
{
    /* 1 is normal. */
    public final float speed;

    /* 1 is normal. */
    public final float pitch;

    /**
     * Media3 rejects a speed or pitch that is not above 0; this stub keeps any value.
     */
    public PlaybackParameters(float speed, float pitch)
    {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PlaybackParameters))
        {
            return false;
        }
        PlaybackParameters other = (PlaybackParameters) obj;
        return this.speed == other.speed && this.pitch == other.pitch;
    }

    @Override
    public int hashCode()
    {
        return 31 * Float.floatToIntBits(this.speed) + Float.floatToIntBits(this.pitch);
    }
}
