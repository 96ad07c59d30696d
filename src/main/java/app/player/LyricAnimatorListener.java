/*
 * Marks a lyric view as animating while its animation runs.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.example.ffmpeg_test.Util.LyricView;

/* 歌词动画的监听器类，在动画开始和结束时更新歌词视图的动画标记 */
public final class LyricAnimatorListener extends AnimatorListenerAdapter
{
    public LyricAnimatorListener(LyricView view)
    {
        this.lyricView = view;
    }

    public final LyricView lyricView;

    public final void onAnimationStart(Animator animator)
    {
        super.onAnimationStart(animator);
        // The offset is cleared at the start of each run.
        this.lyricView.offset = 0.0F;
        this.lyricView.animating = true;
    }

    public final void onAnimationCancel(Animator animator)
    {
        // Animator calls onAnimationEnd after a cancel, so animating is still cleared there.
        super.onAnimationCancel(animator);
    }

    public final void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        this.lyricView.animating = false;
    }
}
