package v0;

import android.content.Context;
import android.os.Looper;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayer.Builder. */
public final class r_2
{
    public final Context context;

    /* The application Looper: the current thread's, else the main one. */
    public final Looper looper;

    /* buildCalled */
    public boolean r;

    public r_2(Context context)
    {
        this.context = context;
        Looper current = Looper.myLooper();
        this.looper = current != null ? current : Looper.getMainLooper();
    }
}
