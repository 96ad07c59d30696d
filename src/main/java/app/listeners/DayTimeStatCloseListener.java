/*
 * Closes the day statistics screen by finishing its activity when the close control is clicked.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class DayTimeStatCloseListener implements View.OnClickListener {

    public final DayTimeStatActivity activity;

    public final void onClick(View view) {
        this.activity.finish();
    }

    public DayTimeStatCloseListener(DayTimeStatActivity activity) {
        this.activity = activity;
    }
}
