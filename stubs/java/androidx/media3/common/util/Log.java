package androidx.media3.common.util;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): its Log wrapper. */
public final class Log
{
    public static void w(String tag, String message)
    {
        android.util.Log.w(tag, message);
    }
}
