/*
 * When clicked, opens FeedbackActivity from the AboutMeFragment's context and then records an
 * about_me feedback event through ApiClient.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.FeedbackActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class FeedbackOpenListener implements View.OnClickListener {
    public final AboutMeFragment outer;

    public FeedbackOpenListener(AboutMeFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(outer.context, FeedbackActivity.class);
        outer.startActivity(intent);
        ApiClient.logEvent("about_me", "feedback");
    }
}
