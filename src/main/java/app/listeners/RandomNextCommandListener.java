/*
 * On click, shows a randomly chosen entry from the fragment's tip list in the tip view, then logs
 * a "tip" event with the next command.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.ApiClient;

import java.util.Random;

public final class RandomNextCommandListener implements View.OnClickListener {

    public final HomeFragment fragment;

    @Override
    public final void onClick(View view) {
        try {
            Random random = new Random();
            // The index falls in 0 to size-1; for example, three tips give 0, 1 or 2. An empty
            // list makes nextInt throw, so the text stays unchanged, but the event is still
            // logged.
            int index = random.nextInt(this.fragment.tipList.size());
            this.fragment.binding.tipView.setText(this.fragment.tipList.get(index));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.logEvent("tip", "cmd: next");
    }

    public RandomNextCommandListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
