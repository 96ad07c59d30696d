/*
 * Long-click listener that starts UserListActivity from the fragment, building the explicit intent
 * on the fragment's context field.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

/**
 * Long press on the time-statistics row: opens the user list (the admin screen).
 */
public final class TimeDataLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public TimeDataLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, UserListActivity.class);
        owner.startActivity(intent);
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}
