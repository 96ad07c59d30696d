/*
 * Shows a short message in a TextView registered per activity, then hides it after a delay. attach
 * makes the given activity current and keeps only its first TextView; showMessage uses the current
 * activity's view, so nothing shows until attach has run for it.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.AppSettings;

import java.util.HashMap;

public final class ToastOverlay {
    /**
     * new Handler() binds to the looper of the thread that first calls attach.
     */
    public Handler handler = new Handler();
    public static android.app.Activity activity = null;

    public static ToastOverlay instance = null;
    public static HashMap<Context, TextView> viewsByContext = new HashMap<>();

    public static ToastOverlay attach(android.app.Activity activity, TextView textView) {
        if (instance == null) {
            instance = new ToastOverlay();
        }
        ToastOverlay.activity = activity;
        // Only the first TextView registered for an activity is kept. Entries of destroyed
        // activities are dropped, so their views are not held.
        for (java.util.Iterator<Context> it = viewsByContext.keySet().iterator(); it.hasNext(); ) {
            if (((android.app.Activity) it.next()).isDestroyed()) it.remove();
        }
        if (!viewsByContext.containsKey(activity))
            viewsByContext.put(activity, textView);
        return instance;
    }

    public final void showMessage(final String msg, int duration) {
        if (AppSettings.getInstance().getInt("last_show_play_control",1) == 0) return;
        // Durations below 500 ms are raised, so 200 shows for 500 ms.
        if (duration < 500) duration = 500;
        TextView textView = viewsByContext.get(activity);
        if (textView != null) {
            textView.setText(msg);
            textView.setVisibility(View.VISIBLE);
            // Hides are never cancelled, so one posted by an earlier call still runs on schedule,
            // even over a newer message.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    textView.setVisibility(View.INVISIBLE);
                }
            }, duration);
        }

    }
}
