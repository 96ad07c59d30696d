package s0;

import android.util.Log;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): its Log wrapper. */
public final class n
{
    /* Log.w */
    public static void g(String tag, String message)
    {
        Log.w(tag, message);
    }
}
