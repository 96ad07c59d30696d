/*
 * Launches the WeChat app by asking PackageManager for the launch intent of its package and
 * starting it from the AboutMeActivity.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

public final class WeChatOpenListener implements View.OnClickListener {
    public final AboutMeActivity outer;

    public WeChatOpenListener(AboutMeActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        PackageManager packageManager = outer.getPackageManager();
        // getLaunchIntentForPackage returns null when no such package is installed; any exception
        // from starting it is caught and shown as a not-installed toast.
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        try {
            outer.self.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(outer.self, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
