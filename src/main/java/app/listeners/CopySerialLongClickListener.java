/*
 * A long press copies the activity's uid to the clipboard through the shared ClipboardHelper. It
 * then shows a short toast saying the serial number was copied, and returning true consumes the
 * press.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.player.ClipboardHelper;

import com.example.ffmpeg_test.AboutMeActivity;

public final class CopySerialLongClickListener implements View.OnLongClickListener {
    private final AboutMeActivity aboutMeActivity;

    public CopySerialLongClickListener(AboutMeActivity aboutMeActivity) {
        this.aboutMeActivity = aboutMeActivity;
    }

    @Override
    final public boolean onLongClick(View v) {
        ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
        clipboardHelper.copyText(aboutMeActivity.uid);
        Toast.makeText(aboutMeActivity.self, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }
}
