package r0;

import java.util.List;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): CueGroup, the subtitle cues shown at a time. */
public final class b_2
{
    public final List<?> cues;

    public final long presentationTimeUs;

    public b_2(List<?> cues, long presentationTimeUs)
    {
        this.cues = cues;
        this.presentationTimeUs = presentationTimeUs;
    }
}
