package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Looper;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): ExoPlayer.Builder. */
public interface ExoPlayer
{
    public final class Builder
    {
        public final Context context;

        /* The application Looper: the current thread's, else the main one. */
        public final Looper looper;

        public boolean buildCalled;

        public Builder(Context context)
        {
            this.context = context;
            Looper current = Looper.myLooper();
            this.looper = current != null ? current : Looper.getMainLooper();
        }
    }
}
