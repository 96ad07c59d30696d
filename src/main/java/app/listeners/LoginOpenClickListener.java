/*
 * Click handler on the about-me page that starts LoginActivity from the fragment's context.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class LoginOpenClickListener implements View.OnClickListener {
    public LoginOpenClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    private final AboutMeFragment fragment;

    @Override
    public final void onClick(View v) {
        // Does nothing while loggedIn is true. Otherwise it opens LoginActivity and
        // records an event.
        if (fragment.loggedIn) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fragment.context, LoginActivity.class);
        fragment.startActivity(intent);
        // Logged at click time, before any login outcome is known, and only on the path that
        // opened the screen.
        ApiClient.logEvent("login_out", "in");
    }
}
