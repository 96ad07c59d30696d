/*
 * Shows the activity's uid in a long toast when the view is tapped, using the activity's context
 * field; nothing is changed.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class UidToastClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;
  public UidToastClickListener(AboutMeActivity activity){
       this.activity = activity;
    }


    @Override public final void onClick(View v) {
        Toast.makeText(this.activity.context, "UID: "+this.activity.uid, Toast.LENGTH_LONG).show();

    }
}
