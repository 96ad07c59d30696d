/*
 * Opens the WebBrowser activity when a view on the about screen is clicked. The intent carries an
 * integer extra under IntentExtraUrlType, and that key must match the one WebBrowser reads.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public AboutMeListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(activity, WebBrowser.class);
        it.putExtra("IntentExtraUrlType", 1);
        activity.startActivity(it);
    }
}
