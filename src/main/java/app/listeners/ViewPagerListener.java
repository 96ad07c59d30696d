package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

/**
 * Passes MyViewPager page events to the HomeFragment, handing the page index on unchanged.
 */
public final class ViewPagerListener implements MyViewPager.PageListener{
    public final HomeFragment fragment;
    public ViewPagerListener(final HomeFragment homeFragment){
        fragment = homeFragment;
    }
    @Override
    public final void onPageSelected(final int nSel) {
        HomeFragment.handleSwipeUp(fragment, nSel);
    }

    @Override
    public final void onPlayRequest(final int nSel) {
        // onPlayRequest ignores the index and broadcasts the "PlayCtrolPlay" action through o();
        // receivers must match that exact string.
        Intent intent = new Intent("PlayCtrolPlay");
        fragment.getContext().sendBroadcast(intent);
    }

    @Override
    public final void onPageShown(final int nSel) {
        fragment.handleSwipeLeft(nSel);
    }

    @Override
    public final void onPageRefresh(final int nSel) {
        fragment.handleSwipeRight(nSel);
    }

    @Override
    public final void onPageScrolled(final int nSel) {
        HomeFragment.handleSwipeDown(fragment, nSel);
    }
}
