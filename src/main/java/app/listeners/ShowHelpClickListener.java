/*
 * Opens the help page in WebBrowser with URL type 3 from the fragment's context. It then logs the
 * about_me/show_help event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.WebBrowser;

public final class ShowHelpClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public ShowHelpClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 3);
        owner.startActivity(intent);
        // The event is logged after startActivity returns.
        ApiClient.logEvent("about_me", "show_help");
    }
}
