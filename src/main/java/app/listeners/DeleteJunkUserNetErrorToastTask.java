/*
 * Posted on the UI thread by DeleteJunkUserCallback.onFailure. It toasts the failure text behind a
 * fixed prefix, using the user list's self reference as context.
 */
package app.listeners;

import android.widget.Toast;

/**
 * delJunkUser 网络错误提示
 */
public final class DeleteJunkUserNetErrorToastTask implements Runnable {
    public final DeleteJunkUserCallback outer;
    public final String str;

    public DeleteJunkUserNetErrorToastTask(DeleteJunkUserCallback outer, String str) {
        this.outer = outer;
        this.str = str;
    }

    @Override
    public final void run() {
        Toast.makeText(outer.activity.self, "delJunkUser 网络发生错误：" + str, Toast.LENGTH_SHORT).show();
    }
}
