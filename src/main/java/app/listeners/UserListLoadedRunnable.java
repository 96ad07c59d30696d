/*
 * Runnable that redraws the user list and then runs OnlineCountRunnable with the list's size, so
 * the count reflects the freshly drawn list.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;

/**
 * Runs on the UI thread once a user list is parsed: shows it, then the user count (title, toast)
 * and hides the loading indicator.
 */
public final class UserListLoadedRunnable implements Runnable {
    public final UserListLoadCallback callback;
    public final int code;

    public UserListLoadedRunnable(UserListLoadCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public final void run() {
        UserListActivity activity = callback.activity;
        UserListActivity.refreshList(activity, false);
        // Called with run() directly rather than posted, so it executes in the same UI-thread
        // pass.
        new OnlineCountRunnable(callback, activity.userList.size()).run();
    }
}
