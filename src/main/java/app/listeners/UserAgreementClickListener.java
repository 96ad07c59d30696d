/*
 * Click listener that opens WebBrowser with IntentExtraUrlType 4, launched through the fragment so
 * the new page starts from the owning screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens the user agreement (用户协议) page in WebBrowser (URL type 4).
 */
public final class UserAgreementClickListener implements View.OnClickListener {
    public final AboutMeFragment owner;

    public UserAgreementClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 4);
        owner.startActivity(intent);
    }
}
