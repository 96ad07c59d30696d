/*
 * Click handler on the about-me page that launches WebBrowser with an explicit Intent from the
 * fragment's context. Only the URL type extra is passed, with no path or title.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the privacy statement (隐私声明) page in WebBrowser (URL type 5).
 */
public final class PrivacyClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public PrivacyClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 5);
        owner.startActivity(intent);
    }
}
