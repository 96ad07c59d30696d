package androidx.media3.common;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): VideoSize; 0 x 0 when unknown or no video. */
public final class VideoSize
{
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    public final int width;

    public final int height;

    public VideoSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
