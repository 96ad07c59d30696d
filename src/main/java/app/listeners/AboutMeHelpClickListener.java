/*
 * Opens the in-app WebBrowser activity when the bound view is clicked. It passes the URL type 2
 * under the IntentExtraUrlType extra, and the browser uses that value to choose its page.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeHelpClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public AboutMeHelpClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, WebBrowser.class);
        // The help entry in ShowHelpClickListener sends type 3 under the same key, so the two
        // listeners open different pages of the same browser.
        intent.putExtra("IntentExtraUrlType", 2);
        this.activity.startActivity(intent);
    }
}
