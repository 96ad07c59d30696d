/*
 * Long-pressing the bound view asks the AboutMeActivity to contact the admin. Returning false
 * leaves the press unconsumed, so the view can still deliver its click on release.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

public final class AboutMeLongClickListener implements View.OnLongClickListener {
    private final AboutMeActivity aboutMeActivity;

    public AboutMeLongClickListener(AboutMeActivity aboutMeActivity) {
        this.aboutMeActivity = aboutMeActivity;
    }

    @Override
    final public boolean onLongClick(View v) {
        aboutMeActivity.contactAdmin();
        return false;
    }
}
