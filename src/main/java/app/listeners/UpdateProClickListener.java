/*
 * Logs an updatePro event, then opens UpdateProActivity with the fragment's vipDays as the
 * current-level extra; both fragment fields are read at click time.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class UpdateProClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    @Override
    public final void onClick(View view) {
        ApiClient.logEvent("updatePro", "");
        Intent intent = new Intent();
        intent.setClass(fragment.context, UpdateProActivity.class);
        intent.putExtra("intent_extra_cur_vip_level", fragment.vipDays);
        fragment.startActivity(intent);
    }

    public UpdateProClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }
}
