/*
 * Starts a WeChat payment for the chosen upgrade option and checks it once the user comes back.
 * onCreate posts the order to /createPayOrder with ChargeVipCallback. onResume posts tradeNo to
 * /queryPayOrder with PayQueryCallback, but only once payState has reached 1. payState is shared
 * with the callbacks and goes 0, 1, 2, so one opened pay page leads to one query. tradeNo is only
 * read here and must hold the order number by the time payState is 1.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;

import app.listeners.ChargeVipCallback;
import app.listeners.PayQueryCallback;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat H5 payment of one upgrade option (extra intent_extra_pay_id): makes the order on the
 * server and loads its pay page (jump_url) in web_view, which hands the payment to WeChat. When
 * the page comes back to the front after that, it asks the server whether the order was paid.
 */
public class ChargeVipActivity extends ToolbarActivity {
    public String tradeNo;
    /** 0: no pay page yet; 1: the pay page was opened (set by ChargeResultTask); 2: queried. */
    public int payState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_vip);
        // title and actionBarId are set before setupActionBar, so the toolbar it sets up gets this
        // title and bar id.
        title = "微信支付";
        actionBarId = R.id.charge_vip_abc;
        setupActionBar();
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("userName", AppSettings.getInstance().getString("last_user_name"));
            body.put("payId", getIntent().getStringExtra("intent_extra_pay_id"));
            body.put("payType", "wx");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/createPayOrder", body.toString(), new ChargeVipCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first start, and any resume after the query was sent, posts nothing.
        if (payState != 1) {
            return;
        }
        // Set to 2 before posting, so a later resume does not query the same order a second time.
        payState = 2;
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("trade_no", tradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/queryPayOrder", body.toString(), new PayQueryCallback(this));
    }
}
