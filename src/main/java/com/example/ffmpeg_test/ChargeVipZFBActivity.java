/*
 * Shows an Alipay order made elsewhere and lets the user pay it and check it. The trade number
 * comes from the intent, and the pay button opens intent_extra_jump_url with ACTION_VIEW. The
 * query button posts uid and tradeNo to /queryPayOrder with ChargeVipZfbCallback. The two buttons
 * are independent, so the query can be sent any number of times, before or after paying.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ChargeVipZfbCallback;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay payment of an order UpdateProActivity made (extras intent_extra_trade_no and
 * intent_extra_jump_url): the pay button hands the pay page to Alipay or the browser, and the
 * query button asks the server whether the order was paid.
 */
public class ChargeVipZFBActivity extends ToolbarActivity {
    public String tradeNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_vip_zfb);
        title = "支付宝支付";
        actionBarId = R.id.charge_zfb_abc;
        setupActionBar();
        // Read once; if the extra is missing, tradeNo is null and the label shows the text null.
        tradeNo = getIntent().getStringExtra("intent_extra_trade_no");
        ((TextView) findViewById(R.id.tv_trade_no)).setText("订单号：" + tradeNo);
        findViewById(R.id.btn_zfb_pay).setOnClickListener(v -> openPayPage());
        findViewById(R.id.btn_zfb_query).setOnClickListener(v -> queryPayResult());
    }

    private void openPayPage() {
        try {
            // Any app that handles the URL may take it. With no such app startActivity throws, and
            // a missing jump URL makes Uri.parse throw; both land in the catch and show the toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("intent_extra_jump_url"))));
        } catch (Exception e) {
            Toast.makeText(self, "出现错误，可能没有安装支付宝或浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private void queryPayResult() {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("trade_no", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same uid/trade_no body as the WeChat screen, but the answer goes to
        // ChargeVipZfbCallback with this activity.
        HttpClient.post("/queryPayOrder", body.toString(), new ChargeVipZfbCallback(this));
    }
}
