package androidx.media3.common;

import android.net.Uri;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): MediaItem, here just the media's uri. */
public final class MediaItem
{
    public static final MediaItem EMPTY = new Builder().build();

    /**
     * Media3 holds the uri inside localConfiguration; here it is a direct field, null on EMPTY.
     */
    public final Uri uri;

    MediaItem(Uri uri)
    {
        this.uri = uri;
    }

    public static final class Builder
    {
        public Uri uri;

        public MediaItem build()
        {
            return new MediaItem(this.uri);
        }
    }
}
