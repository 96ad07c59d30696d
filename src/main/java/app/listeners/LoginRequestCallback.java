/*
 * Non-instantiable container for an abstract ApiClient callback base. The base keeps the
 * LoginClickListener that issued the request.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Holder of the /login answer handler type.
 */
public final class LoginRequestCallback {
    /**
     * Private, so the holder is never created; only the nested type is used.
     */
    private LoginRequestCallback() {
    }

    /** LoginClickListener's /login handler; its toast runnables reach the login screen through outer. */
    public abstract static class Listener implements ApiClient.ApiCallback {
        public final LoginClickListener outer;

        protected Listener(LoginClickListener outer) {
            this.outer = outer;
        }
    }
}
