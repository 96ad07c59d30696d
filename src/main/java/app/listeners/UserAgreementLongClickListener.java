/*
 * Long-click listener that starts AboutMeActivity with an explicit intent built on the fragment's
 * context.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

/**
 * Long press on the user-agreement row: opens the older about page (AboutMeActivity).
 */
public final class UserAgreementLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;

    public UserAgreementLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent();
        intent.setClass(owner.context, AboutMeActivity.class);
        owner.startActivity(intent);
        // Consuming the press keeps the row's ordinary click from also opening the agreement.
        return true;
    }
}
