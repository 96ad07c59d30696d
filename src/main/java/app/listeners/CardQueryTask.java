/*
 * Delivers a card-exchange response to the callback held by the given UpdateProCallback, and does
 * nothing when that callback is null. A nonzero mode passes the raw body through as an error. Mode
 * 0 parses the body and reports either a formatted summary or a generic error.
 */
package app.listeners;

import com.example.ffmpeg_test.Util.ApiClient;

/**
 * 把卡片查询结果交给回调：mode 为 0 时解析 body，否则把 body 作为错误返回
 */
public final class CardQueryTask implements Runnable {
    public final UpdateProCallback outer;
    public final int mode;
    public final String body;

    public CardQueryTask(UpdateProCallback outer, int mode, String body) {
        this.outer = outer;
        this.mode = mode;
        this.body = body;
    }

    @Override
    public final void run() {
        if (mode != 0) {
            if (outer.callback != null) {
                outer.callback.onResponse(1, body);
            }
            return;
        }
        // A null parse result is reported as code 1 with a fixed unknown-error text instead of the
        // body.
        ApiClient.ExchangeResult info = ApiClient.parseExchangeResult(body);
        if (info != null) {
            // Only type 2 gets the points-card label; any other type value, including 0, is
            // labelled a time card.
            String cardName = (info.type == 2) ? "积分卡" : "时长卡";
            String msg = String.format("type: %s, des: %s, msg: %s", cardName, info.description, info.message);
            if (outer.callback != null) {
                outer.callback.onResponse(0, msg);
            }
        } else {
            if (outer.callback != null) {
                outer.callback.onResponse(1, "未知错误");
            }
        }
    }
}
