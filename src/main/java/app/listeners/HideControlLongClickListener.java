/*
 * On a long press, hides the home fragment's tip view completely (GONE, not just invisible) and
 * logs a "tip" event with the gone command.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.ApiClient;

public final class HideControlLongClickListener implements View.OnLongClickListener {

    public final HomeFragment fragment;

    @Override
    public final boolean onLongClick(View view) {
        this.fragment.binding.tipView.setVisibility(View.GONE);
        ApiClient.logEvent("tip", "cmd: gone");
        // Returning false leaves the long press unconsumed for the view's normal handling.
        return false;
    }

    public HideControlLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
