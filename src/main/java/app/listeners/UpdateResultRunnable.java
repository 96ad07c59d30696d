/*
 * Runnable that forwards a stored result code and body to CreatePayOrderCallback's delegate,
 * reading the delegate when it runs rather than when it was built.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * Runs on the UI thread with the answer CreatePayOrderCallback received and hands it, code and text as
 * they came, to the owner's delegate; nothing happens when there is no delegate.
 */
public final class UpdateResultRunnable implements Runnable {
    public final CreatePayOrderCallback owner;
    public final int code;
    public final String text;

    public UpdateResultRunnable(CreatePayOrderCallback owner, int code, String text) {
        this.owner = owner;
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        // Read once into a local so the null check and the call use the same reference.
        ApiClient.ApiCallback delegate = owner.delegate;
        if (delegate != null) {
            delegate.onResponse(code, text);
        }
    }
}
