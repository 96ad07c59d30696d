/*
 * Runnable that turns a markUser result code into a toast on the callback's activity, showing the
 * error text for a nonzero code and a success prompt otherwise.
 */
package app.listeners;

import android.widget.Toast;

/**
 * markUser 结果提示：code 非 0 时提示出错，否则提示成功
 */
public final class StatusRunnable implements Runnable {
    public final MarkUserCallback callback;
    public final int code;
    public final String message;

    public StatusRunnable(MarkUserCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only 0 counts as success; a null message prints as "null" in the error toast.
        if (code != 0) {
            Toast.makeText(callback.activity.self, "mark user 发生错误：" + message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(callback.activity.self, "mark user成功,请刷新", Toast.LENGTH_SHORT).show();
        }
    }
}
