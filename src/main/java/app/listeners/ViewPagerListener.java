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
    public final void onSwipeUp(final int toolType) {
        HomeFragment.handleSwipeUp(fragment, toolType);
    }

    @Override
    public final void onTap(final int toolType) {
        // onTap ignores the tool type and broadcasts the "PlayCtrolPlay" action through getContext();
        // receivers must match that exact string.
        Intent intent = new Intent("PlayCtrolPlay");
        fragment.getContext().sendBroadcast(intent);
    }

    @Override
    public final void onSwipeLeft(final int toolType) {
        fragment.handleSwipeLeft(toolType);
    }

    @Override
    public final void onSwipeRight(final int toolType) {
        fragment.handleSwipeRight(toolType);
    }

    @Override
    public final void onSwipeDown(final int toolType) {
        HomeFragment.handleSwipeDown(fragment, toolType);
    }
}
