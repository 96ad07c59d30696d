package p0;

import android.net.Uri;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): MediaItem, here just the media's uri. */
public final class r_2
{
    /* EMPTY */
    public static final r_2 h = new b_2().a();

    public final Uri uri;

    r_2(Uri uri)
    {
        this.uri = uri;
    }

    /* MediaItem.Builder */
    public static final class b_2
    {
        /* uri */
        public Uri b;

        /* build */
        public r_2 a()
        {
            return new r_2(this.b);
        }
    }
}
