/*
 * Runnable that reports a failure to the ForwardingCallback's delegate with fixed values instead
 * of the original ones.
 */
package app.listeners;

/**
 * Tells a ForwardingCallback's delegate on the UI thread that the request failed. The failure's
 * code and text were dropped by ForwardingCallback, so the delegate gets code 1 and no text.
 */
public final class UserListFailureRunnable implements Runnable {
    public final ForwardingCallback callback;

    public UserListFailureRunnable(ForwardingCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.delegate.onFailure(1, null);
    }
}
