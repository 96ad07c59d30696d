package androidx.media3.common;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): MediaPeriodId; -1 ad indices = not an ad. */
public final class MediaPeriodId
{
    public final Object periodUid;

    public final int adGroupIndex;

    public final int adIndexInAdGroup;

    /**
     * This class has no equals, so two ids match only by reference, unlike Media3's, which
     * compares them by value.
     */
    public MediaPeriodId(Object periodUid)
    {
        this.periodUid = periodUid;
        this.adGroupIndex = -1;
        this.adIndexInAdGroup = -1;
    }

    public boolean isAd()
    {
        return this.adGroupIndex != -1;
    }
}
