package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeInternalClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView mTel;
    public NetTypeInternalClickListener(SettingActivity createSettingActivity,TextView telText){
        this.activity = createSettingActivity;
        this.mTel = telText;
    }

    @Override public final void onClick(View v){
        this.activity.settings.putString("last_net_url_type", "0");
        this.mTel.setText("已选内网");
        return;
    }
}
