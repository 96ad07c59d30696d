/*
 * Stores the raw response text in the activity's jsonData, then calls loadDayStat with argument 1.
 * loadDayStat therefore sees the new jsonData.
 */
package app.listeners;

import com.example.ffmpeg_test.UserDayStatActivity;

public final class UserDayStatRunnable implements Runnable {
    public final UserDayStatCallback owner;
    public final String message;

    public UserDayStatRunnable(UserDayStatCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        UserDayStatActivity activity = this.owner.activity;
        activity.jsonData = this.message;
        UserDayStatActivity.loadDayStat(activity, 1);
    }
}
