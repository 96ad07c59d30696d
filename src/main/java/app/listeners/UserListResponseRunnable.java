/*
 * Runnable holding one response's code and text until it runs, then passing both unchanged to the
 * ForwardingCallback's delegate.
 */
package app.listeners;

/**
 * Hands a ForwardingCallback's answer to its delegate on the UI thread.
 */
public final class UserListResponseRunnable implements Runnable {
    public final ForwardingCallback callback;
    public final int code;
    public final String text;

    public UserListResponseRunnable(ForwardingCallback callback, int code, String text) {
        this.callback = callback;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        callback.delegate.onResponse(code, text);
    }
}
