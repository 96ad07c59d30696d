package s0;

import android.os.Handler;
import android.os.Message;

/* Stands in for Media3/ExoPlayer (renderer, no audio device): SystemHandlerWrapper, a Handler wrapper. */
public final class t_2
{
    private final Handler handler;

    public t_2(Handler handler)
    {
        this.handler = handler;
    }

    /* obtainMessage(what, obj) */
    public a_2 f(int what, Object obj)
    {
        return new a_2(this.handler.obtainMessage(what, obj));
    }

    /* post */
    public boolean j(Runnable runnable)
    {
        return this.handler.post(runnable);
    }

    /* SystemMessage: a message not yet sent. */
    public static final class a_2
    {
        private final Message message;

        a_2(Message message)
        {
            this.message = message;
        }

        /* sendToTarget */
        public void b()
        {
            this.message.sendToTarget();
        }
    }
}
