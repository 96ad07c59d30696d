/*
 * Shows the outcome of a feedback submission as a short toast. Code 0 shows the success text. Any
 * other code shows the error text followed by the response string held in errorMessage.
 */
package app.listeners;

import android.widget.Toast;

public final class FeedbackResultRunnable implements Runnable {
    public final FeedbackCallback owner;
    public final int resultCode;
    public final String errorMessage;

    public FeedbackResultRunnable(FeedbackCallback owner, int resultCode, String errorMessage) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity.self,
                this.resultCode != 0
                        ? "提交发生错误：" + errorMessage
                        : "提交成功", Toast.LENGTH_SHORT).show();
    }
}
