/*
 * A tap on the about-me page's record link starts WebBrowser with only the URL type extra, passing
 * no path or title.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the app record-number lookup (备案查询) page in WebBrowser (URL type 6).
 */
public final class BeianClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public BeianClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Uses the fragment's own context field as the source for the explicit intent.
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 6);
        owner.startActivity(intent);
    }
}
