/*
 * A long press logs a login_out event and resets the fragment's account login, passing true.
 * Returning false leaves the press unconsumed.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.Util.ApiClient;

public final class LogoutLongClickListener implements View.OnLongClickListener {

    private final AboutMeFragment fragment;

    public LogoutLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        ApiClient.logEvent("login_out", "out");
        AboutMeFragment.resetAccountLogin(fragment, true);
        return false;
    }
}
