/*
 * Handles the result of a charge request for ChargeVipActivity. On mode 0 it reads jump_url and
 * trade_no from the JSON body and stores the trade number on the activity. It then loads the URL
 * in the page's WebView with JavaScript on and sets payState to 1. On any other mode it shows the
 * body in a toast and finishes the activity.
 */
package app.listeners;

import android.webkit.WebView;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mode 为 0 时解析支付信息并在 WebView 中打开 jump_url，否则提示错误并关闭页面
 */
public final class ChargeResultTask implements Runnable {
    public final ChargeVipCallback outer;
    public final int mode;
    public final String body;

    public ChargeResultTask(ChargeVipCallback outer, int mode, String body) {
        this.outer = outer;
        this.mode = mode;
        this.body = body;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            try {
                JSONObject result = new JSONObject(body);
                // getString throws JSONException when a key is absent, so a body missing jump_url
                // or trade_no skips the WebView setup; the error is only printed.
                String jumpUrl = result.getString("jump_url");
                outer.activity.tradeNo = result.getString("trade_no");
                ChargeVipActivity activity = outer.activity;
                WebView webView = activity.findViewById(R.id.web_view);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(jumpUrl);
                webView.setWebViewClient(new WeChatPayWebViewClient(activity));
                // payState changes only after the page load has started, so a parse failure keeps
                // the earlier state.
                outer.activity.payState = 1;
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            ChargeVipActivity activity = outer.activity;
            Toast.makeText(activity.self, "pay error : " + body, Toast.LENGTH_SHORT).show();
            outer.activity.finish();
        }
    }
}
