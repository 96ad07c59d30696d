/*
 * Long-click handler that copies a fixed group number to the clipboard through the shared
 * ClipboardHelper and confirms it with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.player.ClipboardHelper;
import com.example.ffmpeg_test.AboutMeActivity;

public final class CopyQqGroupLongClickListener implements View.OnLongClickListener {
    public final AboutMeActivity activity;

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText("123456789");
        Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public CopyQqGroupLongClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
