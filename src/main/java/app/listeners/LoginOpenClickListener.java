package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class LoginOpenClickListener implements View.OnClickListener {
    public LoginOpenClickListener(AboutMeFragment player) {
        this.player = player;
    }

    private final AboutMeFragment player;

    @Override
    public final void onClick(View v) {
        // Does nothing while loggedIn is true. Otherwise it opens LoginActivity through s0 and
        // records an event.
        if (player.loggedIn) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(player.context, LoginActivity.class);
        player.startActivity(intent);
        ApiClient.logEvent("login_out", "in");
    }
}
