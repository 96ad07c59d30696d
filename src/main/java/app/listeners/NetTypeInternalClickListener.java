/*
 * Records the internal network choice on click by writing "0" under last_net_url_type and updating
 * the label; the external listener writes "1" to the same key, so the last tap wins.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeInternalClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView netTypeText;
    public NetTypeInternalClickListener(SettingActivity settingActivity,TextView netTypeTextView){
        this.activity = settingActivity;
        this.netTypeText = netTypeTextView;
    }

    @Override public final void onClick(View v){
        this.activity.settings.putString("last_net_url_type", "0");
        this.netTypeText.setText("已选内网");
        return;
    }
}
