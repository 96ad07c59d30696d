/*
 * Lazily creates one shared helper whose constructor gets the system clipboard service from the
 * application instance. copyText then puts the given text on that clipboard as plain text with the
 * label "Label".
 */
package app.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

/* 单例模式的复制字符串类 */
public final class ClipboardHelper
{
    public static synchronized ClipboardHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ClipboardHelper();
        }

        return instance;
    }

    public final void copyText(String text)
    {
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clipData);
    }

    public static ClipboardHelper instance;

    public ClipboardHelper()
    {
        // The static clipboard field is reassigned each time a helper is constructed.
        clipboard = (ClipboardManager) SuperPlayerApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardManager clipboard;

}
