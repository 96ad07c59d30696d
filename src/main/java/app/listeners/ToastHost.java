/*
 * Abstract ApiCallback that only stores a Context, so subclasses and the tasks they post have one
 * to build toasts on.
 */
package app.listeners;

import android.content.Context;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * A server-call handler that reports errors in toasts (ErrorToastTask, ServerErrorToastTask) on
 * its screen's context.
 */
public abstract class ToastHost implements ApiClient.ApiCallback {
    public final Context context;

    protected ToastHost(Context context) {
        this.context = context;
    }
}
