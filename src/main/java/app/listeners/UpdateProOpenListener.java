/*
 * When clicked, starts UpdateProActivity with an explicit intent from AboutMeActivity; no extras
 * are passed and the current screen stays open.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.UpdateProActivity;

public final class UpdateProOpenListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public UpdateProOpenListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, UpdateProActivity.class);
        activity.startActivity(intent);
    }
}
