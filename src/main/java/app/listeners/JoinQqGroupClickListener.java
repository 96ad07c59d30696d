/*
 * Click handler that opens a group card through a VIEW intent with a custom scheme. If no
 * installed app can take it, the failure is logged and a toast tells the user.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class JoinQqGroupClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    @Override
    public final void onClick(View view) {
        String qqUrl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&card_type=group&source=qrcode";
        try {
            activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqUrl)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }

    public JoinQqGroupClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
