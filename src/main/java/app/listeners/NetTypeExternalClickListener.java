package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class NetTypeExternalClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView mTel;
    public NetTypeExternalClickListener(SettingActivity createSettingActivity,TextView telText){
        this.activity = createSettingActivity;
        this.mTel = telText;
    }

    @Override public final void onClick(View v){
        this.activity.settings.putString("last_net_url_type", "1");
        this.mTel.setText("已选外网");
        return;
    }
}
