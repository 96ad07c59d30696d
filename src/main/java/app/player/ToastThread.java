/*
 * Shows a short toast with a string-table message from its own thread. Looper.prepare gives the
 * thread the message queue the toast needs, and Looper.loop then blocks, so the thread keeps
 * running after the toast.
 */
package app.player;

import android.os.Looper;
import android.widget.Toast;

import strings.StringTable;

import com.example.ffmpeg_test.Util.CrashHandler;

/* 在带有消息循环的独立线程中显示一个Toast消息 */
public final class ToastThread extends Thread
{
    @Override
    public final void run()
    {
        Looper.prepare();
        Toast.makeText(this.owner.context, StringTable.VALUES[37], Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    public final CrashHandler owner;

    public ToastThread(CrashHandler handler)
    {
        super();
        this.owner = handler;
    }
}
