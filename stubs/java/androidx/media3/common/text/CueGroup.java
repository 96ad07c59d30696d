package androidx.media3.common.text;

import java.util.List;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): CueGroup, the subtitle cues shown at a time. */
public final class CueGroup
{
    public final List<?> cues;

    public final long presentationTimeUs;

    public CueGroup(List<?> cues, long presentationTimeUs)
    {
        this.cues = cues;
        this.presentationTimeUs = presentationTimeUs;
    }
}
