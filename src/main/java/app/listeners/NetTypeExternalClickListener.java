/*
 * Records the external network choice on click by writing "1" under last_net_url_type in the
 * activity's settings and updating the label to match; the internal listener writes "0".
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeExternalClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView netTypeText;
    public NetTypeExternalClickListener(SettingActivity settingActivity,TextView netTypeTextView){
        this.activity = settingActivity;
        this.netTypeText = netTypeTextView;
    }

    @Override public final void onClick(View v){
        this.activity.settings.putString("last_net_url_type", "1");
        this.netTypeText.setText("已选外网");
        return;
    }
}
