/*
 * On click, opens the in-app WebBrowser activity from the owning fragment, passing 2 as the
 * IntentExtraUrlType extra; the fragment's context is used as the source of the intent.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class OpenWebBrowserClickListener implements View.OnClickListener {

    public final AboutMeFragment owner;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 2);
        owner.startActivity(intent);
    }

    public OpenWebBrowserClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
