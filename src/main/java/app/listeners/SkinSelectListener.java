/*
 * When a skin segment is picked, stores its 1-based number in AppSettings. After a 200 ms delay on
 * the main looper, it broadcasts SkinChangeAction with the same number. It also logs the segment's
 * text.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.player.SegmentItem;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.SegmentedControlView;

public final class SkinSelectListener implements SegmentedControlView.OnSegmentSelectedListener {
    public final AboutMeFragment host;
    public final int position;

    public SkinSelectListener(AboutMeFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onSegmentSelected(SegmentItem segmentData, int index) {
        // The segment index starts at 0 but skin numbers start at 1, so index 0 is stored and
        // broadcast as 1.
        AppSettings.getInstance().putString("last_skin_item", "" + (index + 1));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it1 = new Intent("SkinChangeAction");
                it1.putExtra("intent_extra_param", index + 1);
                host.getContext().sendBroadcast(it1);
            }
        }, 200);

        ApiClient.logEvent("change_skin", "skin: " + segmentData.text);
    }
}
