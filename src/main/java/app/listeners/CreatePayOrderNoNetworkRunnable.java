/*
 * Posted to the UI thread by CreatePayOrderCallback.onFailure. It replaces whatever failure came
 * in with a fixed message.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Reports a no-network failure with code 1 to the owner's delegate, and does nothing when there is
 * no delegate.
 */
public final class CreatePayOrderNoNetworkRunnable implements Runnable {
    public final CreatePayOrderCallback owner;

    @Override
    public final void run() {
        // Read when the runnable runs, not when it was created.
        ApiClient.ApiCallback delegate = owner.delegate;
        if (delegate != null) delegate.onFailure(1, "error, no network!");
    }

    public CreatePayOrderNoNetworkRunnable(CreatePayOrderCallback owner) {
        this.owner = owner;
    }
}
