/*
 * Applies home filter index 0 when clicked. It passes the fragment's current filterMode, sortMode
 * and sortOrder from homeState, so only this first index differs from the other two filter
 * listeners.
 */
package app.listeners;

import android.view.View;

import app.home.HomeState;

import com.example.ffmpeg_test.HomeFragment;

public final class HomeFilterOneClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomeFilterOneClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HomeState state = this.fragment.homeState;
        HomeFragment.applyFilter(this.fragment, 0, state.filterMode, state.sortMode, state.sortOrder);
    }
}
