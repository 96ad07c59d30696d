/*
 * Shows a short toast for a mark-user network error, followed by the raw response text, using the
 * callback activity's self as context.
 */
package app.listeners;

import android.widget.Toast;

public final class MarkErrorToastRunnable implements Runnable{
    public final MarkUserCallback callback;
    public final String response;
    public MarkErrorToastRunnable(final MarkUserCallback markUserCallback, final String res){
        callback = markUserCallback;
        response = res;
    }

    @Override
    public final void run() {
        Toast.makeText(callback.activity.self,"mark user 网络发生错误："+response, Toast.LENGTH_SHORT).show();
    }
}
