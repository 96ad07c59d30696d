package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.MyViewPager;

public final class HomePagerListener implements MyViewPager.GestureListener {

    public final HomeFragment fragment;

    @Override
    public final void onSwipeUp(int value) {
        HomeFragment.handleSwipeUp(this.fragment, value);
    }

    @Override
    public final void onTap(int count) {
        int playControl = this.fragment.settings.getInt("last_space_play_control", 1);
        if (playControl != 0 || count != 0) {
            Intent intent = new Intent("PlayCtrolPlay");
            this.fragment.getContext().sendBroadcast(intent);
        }

    }

    @Override
    public final void onSwipeLeft(int value) {
        this.fragment.handleSwipeLeft(value);
    }

    @Override
    public final void onSwipeRight(int value) {
        this.fragment.handleSwipeRight(value);
    }

    @Override
    public final void onSwipeDown(int value) {
        HomeFragment.handleSwipeDown(this.fragment, value);
    }

    public HomePagerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
