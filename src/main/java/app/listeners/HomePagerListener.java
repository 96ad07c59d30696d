/*
 * Routes gestures from the custom view pager to the home fragment. Swipes in each direction go to
 * the matching handler along with the touch's tool type. A tap may broadcast a play control
 * intent, depending on a saved setting and the tool type.
 */
package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

public final class HomePagerListener implements MyViewPager.GestureListener {

    public final HomeFragment fragment;

    @Override
    public final void onSwipeUp(int toolType) {
        HomeFragment.handleSwipeUp(this.fragment, toolType);
    }

    @Override
    public final void onTap(int toolType) {
        // When the setting has never been saved it reads as 1, so taps broadcast by default.
        int playControl = this.fragment.settings.getInt("last_space_play_control", 1);
        // The broadcast is skipped only when both the setting and toolType are 0. For example,
        // setting 0 with tool type 1 still sends it.
        if (playControl != 0 || toolType != 0) {
            Intent intent = new Intent("PlayCtrolPlay");
            this.fragment.getContext().sendBroadcast(intent);
        }

    }

    @Override
    public final void onSwipeLeft(int toolType) {
        this.fragment.handleSwipeLeft(toolType);
    }

    @Override
    public final void onSwipeRight(int toolType) {
        this.fragment.handleSwipeRight(toolType);
    }

    @Override
    public final void onSwipeDown(int toolType) {
        HomeFragment.handleSwipeDown(this.fragment, toolType);
    }

    public HomePagerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
