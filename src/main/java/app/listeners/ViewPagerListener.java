package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

/**
 * Passes the player page's taps and swipes to the HomeFragment, handing the tool type on unchanged.
 */
public final class ViewPagerListener implements MyViewPager.GestureListener{
    public final HomeFragment fragment;
    public ViewPagerListener(final HomeFragment homeFragment){
        fragment = homeFragment;
    }
    @Override
    public final void onSwipeUp(final int nSel) {
        HomeFragment.handleSwipeUp(fragment, nSel);
    }

    @Override
    public final void onTap(final int nSel) {
        // onTap ignores the tool type and broadcasts the "PlayCtrolPlay" action through getContext();
        // receivers must match that exact string.
        Intent intent = new Intent("PlayCtrolPlay");
        fragment.getContext().sendBroadcast(intent);
    }

    @Override
    public final void onSwipeLeft(final int nSel) {
        fragment.handleSwipeLeft(nSel);
    }

    @Override
    public final void onSwipeRight(final int nSel) {
        fragment.handleSwipeRight(nSel);
    }

    @Override
    public final void onSwipeDown(final int nSel) {
        HomeFragment.handleSwipeDown(fragment, nSel);
    }
}
