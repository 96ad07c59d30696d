package androidx.media3.common.util;

import android.os.Handler;
import android.os.Message;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): SystemHandlerWrapper, a Handler wrapper. */
public final class SystemHandlerWrapper
{
    private final Handler handler;

    public SystemHandlerWrapper(Handler handler)
    {
        this.handler = handler;
    }

    public SystemMessage obtainMessage(int what, Object obj)
    {
        return new SystemMessage(this.handler.obtainMessage(what, obj));
    }

    public boolean post(Runnable runnable)
    {
        return this.handler.post(runnable);
    }

    /* SystemMessage: a message not yet sent. */
    public static final class SystemMessage
    {
        private final Message message;

        SystemMessage(Message message)
        {
            this.message = message;
        }

        public void sendToTarget()
        {
            this.message.sendToTarget();
        }
    }
}
