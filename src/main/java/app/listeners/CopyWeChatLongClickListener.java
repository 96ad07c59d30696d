/*
 * On a long press, copies a fixed WeChat ID string to the clipboard through the shared
 * ClipboardHelper and confirms with a toast on the AboutMeActivity.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.player.ClipboardHelper;

import com.example.ffmpeg_test.AboutMeActivity;

public final class CopyWeChatLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    public CopyWeChatLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copyText("wechat_demo");
        Toast.makeText(activity.self, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click event follows it.
        return true;
    }
}
