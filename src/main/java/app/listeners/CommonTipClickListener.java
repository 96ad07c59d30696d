/*
 * Holds the tip's link, title and text, captured when the panel was wired. On a tap it starts
 * WebBrowser with them and logs an event.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.WebBrowser;

/**
 * Click on the common-tip panel (only wired when its text says 点击查看): opens its page in
 * WebBrowser (URL type 10), titled with its title or, without one, with the tip text.
 */
public final class CommonTipClickListener implements View.OnClickListener {
    public final AboutMeFragment host;
    public final String url;
    public final String title;
    public final String text;

    public CommonTipClickListener(AboutMeFragment host, String url, String title, String text) {
        this.host = host;
        this.url = url;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // A missing or empty link makes the tap do nothing, and no event is logged.
        if (url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(host.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 10);
        intent.putExtra("IntentExtraUrlPath", url);
        // A null or empty title falls back to the tip text; for example, title "" with text "点击查看"
        // opens a page titled "点击查看".
        intent.putExtra("IntentExtraUrlTitle", title != null && title.length() > 0 ? title : text);
        host.startActivity(intent);
        ApiClient.logEvent("activity", "common");
    }
}
