/*
 * Copies login state reported by the API client into the main activity. The user name and the VIP
 * expiry are saved to app settings, and the expiry also sets the vipExpired flag.
 */
package app.listeners;

import com.example.ffmpeg_test.MainActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class LoginStateCallback implements ApiClient.LoginStateListener {

    public final MainActivity activity;

    @Override
    public final void onExpireTime(long expireTime) {
        // A negative expiry is not saved and counts as expired.
        if (expireTime >= 0L) {
            this.activity.appSettings.putString("expire_time", "" + expireTime);
            // Expiry is in seconds, so it is scaled to milliseconds before comparing with the
            // clock, and zero means expired. Example: an expiry of 1 becomes 1000 ms, which is
            // long past, so vipExpired is true.
            if (expireTime != 0L
                    && expireTime * 1000L >= System.currentTimeMillis()) {
                this.activity.vipExpired = false;
                return;
            }
        }
        this.activity.vipExpired = true;

    }

    @Override
    public final void onUserName(String userName) {
        activity.appSettings.putString("last_user_name", userName);
    }

    public LoginStateCallback(MainActivity activity) {
        this.activity = activity;
    }
}
