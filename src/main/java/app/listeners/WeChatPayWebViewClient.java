/*
 * Web view client that sends URLs with the pay-scheme prefix out of the page to an external app
 * through a VIEW intent, and lets the web view load every other URL itself.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;

public final class WeChatPayWebViewClient extends WebViewClient {
    public final ChargeVipActivity activity;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String requestUrl) {
        // true tells the web view the intent was started and to skip the URL. If no app handles
        // it, the toast shows and false lets the web view try the URL itself.
        if (requestUrl.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(requestUrl));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "出现错误，可能没有安装微信", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }

    public WeChatPayWebViewClient(ChargeVipActivity activity) {
        this.activity = activity;
    }
}
