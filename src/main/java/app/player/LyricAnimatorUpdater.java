/*
 * Frame callback for the lyric animation. It copies each animated value onto the view, then calls
 * update and redraw in that order.
 */
package app.player;

import android.animation.ValueAnimator;

import com.example.ffmpeg_test.Util.LyricView;

/* 把动画的当前值写入歌词视图并刷新 */
public final class LyricAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener
{
    public final LyricView lyricView;

    public LyricAnimatorUpdater(LyricView view)
    {
        this.lyricView = view;
    }

    public final void onAnimationUpdate(final ValueAnimator animator)
    {
        // The animator must produce Float values, as ValueAnimator.ofFloat does; any other type
        // makes this cast throw.
        this.lyricView.animatedValue = ((Float) animator.getAnimatedValue()).floatValue();
        this.lyricView.update();
        this.lyricView.redraw();
    }
};
