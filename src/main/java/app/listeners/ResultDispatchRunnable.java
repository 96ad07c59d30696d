/*
 * Turns a raw exchange reply into a result for the ExchangeRequestCallback's callback. That
 * callback is read at run time, and when it is null nothing is reported.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.ApiClient.ApiCallback;

public final class ResultDispatchRunnable implements Runnable {
    private final ExchangeRequestCallback dispatcher;

    private final String message;
    private final int resultCode;

    public ResultDispatchRunnable(ExchangeRequestCallback dispatcher, int resultCode, String message) {
        this.dispatcher = dispatcher;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // Any non-zero code is reported as 1, together with the raw message.
        if (resultCode != 0) {
            ApiCallback apiCallback = dispatcher.callback;
            if (apiCallback != null) {
                apiCallback.onResponse(1, message);
            }
            return;
        }
        ApiClient.ExchangeResult result = ApiClient.parseExchangeResult(message);
        if (result != null) {
            String exchangeMessage = String.format(
                    "type: %s, des: %s, msg: %s",
                    result.type == 2 ? "积分卡" : "时长卡",
                    result.description,
                    result.message
            );
            ApiCallback apiCallback = dispatcher.callback;
            if (apiCallback != null) {
                apiCallback.onResponse(0, exchangeMessage);
            }
        } else {
            // A null parse result reports code 1 with a fixed unknown-error text.
            ApiCallback apiCallback = dispatcher.callback;
            if (apiCallback != null) {
                apiCallback.onResponse(1, "未知错误");
            }
        }
    }
}
