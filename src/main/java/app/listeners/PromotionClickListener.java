/*
 * Opens a page handed in at construction. The url and title are fixed when the listener is
 * created, and each click starts WebBrowser with them and logs an event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Click on the promotion panel (the "share" entry of /activity): opens its page in WebBrowser
 * (URL type 10) with its title.
 */
public final class PromotionClickListener implements View.OnClickListener {
    public final AboutMeFragment host;
    public final String url;
    public final String title;

    public PromotionClickListener(AboutMeFragment host, String url, String title) {
        this.host = host;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // A null or empty url makes the click do nothing, and no event is logged.
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(host.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 10);
        intent.putExtra("IntentExtraUrlPath", url);
        intent.putExtra("IntentExtraUrlTitle", title);
        host.startActivity(intent);
        ApiClient.logEvent("activity", "share");
    }
}
