/*
 * Finishes the user list activity when the quit button is clicked, so the system returns to the
 * screen beneath it in the task.
 */
package listeners;

import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

/**
 * The user list's quit button: closes the screen.
 */
public final class UserListQuitListener implements View.OnClickListener {
    public final UserListActivity activity;

    public UserListQuitListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
