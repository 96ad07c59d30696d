/*
 * Reads the current and wanted member levels from the intent, shows the current level, then posts
 * /getProOptions with the uid. ProOptionsCallback is expected to fill options and send message 1
 * (or 2 on failure) to handler, which runs on the main thread and calls showOptions. showOptions
 * builds one custom tab per option and selects one; the selection listener calls showOption, which
 * sets payId. startPayment refuses to run while payId is empty, then picks the pay channel from
 * the remote config. The card query posts the typed card number with the uid and user name and
 * reports the answer as a toast.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.RemoteConfig;

import app.listeners.PayLongClickListener;
import app.listeners.UpdateProTabSelectedListener;
import app.listeners.CreatePayOrderCallback;
import app.listeners.UpdateProCallback;
import app.listeners.ProOptionsCallback;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Pro upgrade page: the upgrade options the server offers, one tab each (title on the tab,
 * page dots under the tabs, description and price below), a pay button (long press) that starts the payment of the
 * selected option, and a card query for prepaid cards.
 */
public class UpdateProActivity extends ToolbarActivity {
    /** The member level at or above which a level counts as lifetime (as on the about-me page). */
    private static final int LIFETIME_LEVEL = 36500;

    /** One upgrade option from the server's "choice" list. */
    public static class ProOption {
        /**
         * id becomes payId when the option is selected; title goes on its tab, and desc, feeShow
         * and feeDesc fill the text views below.
         */
        public String id;
        public String title;
        public String desc;
        public String feeShow;
        public String feeDesc;
    }

    /** Message 1: the options were loaded into {@link #options}; 2: loading failed. */
    public Handler handler;
    public ArrayList<ProOption> options;
    /** The id of the selected option; empty until the options are shown. */
    public String payId = "";
    public int selectedTab;
    /**
     * The inflated tab views, in option order, so index i is the view of tab i and of option i.
     */
    public List<View> tabList = new ArrayList<>();
    public TabLayout tabLayout;
    /** Member level (days) the user has now, and the level the opener asks for (0 = none). */
    public int curVipLevel;
    public int wantedLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // layout are created with it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pro);
        title = "升级Pro版";
        actionBarId = R.id.update_pro_abc;
        setupActionBar();
        // Both extras default to 0 when the opener passes none; 0 gives the "not opened" level
        // text and selects the first tab.
        curVipLevel = getIntent().getIntExtra("intent_extra_cur_vip_level", 0);
        wantedLevel = getIntent().getIntExtra("intent_extra_update_pro_level", 0);
        ((TextView) findViewById(R.id.tv_cur_level)).setText(levelText(curVipLevel));
        tabLayout = findViewById(R.id.update_pro_tab);
        // Bound to the main looper so a callback finishing on a worker thread can post here and
        // touch views; any message other than 1 is treated as a failure.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                showOptions();
            } else {
                ((TextView) findViewById(R.id.tv_pro_desc)).setText("获取升级选项失败，请检查网络后重试");
            }
            return true;
        });
        findViewById(R.id.btn_pay).setOnLongClickListener(new PayLongClickListener(this));
        findViewById(R.id.btn_query_card).setOnClickListener(v -> queryCard());
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Until the answer arrives and a tab is selected, payId stays empty, so a long press on
        // the pay button only shows the "choose an option first" toast.
        HttpClient.post("/getProOptions", body.toString(), new ProOptionsCallback(this));
    }

    private static String levelText(int level) {
        // Checked from the highest threshold down: 36500 or more is lifetime, 365 is Pro (at least
        // 30), 10 is trial (at least 7), 6 is not opened.
        if (level >= LIFETIME_LEVEL) {
            return "当前等级：终生Pro会员";
        }
        if (level >= 30) {
            return "当前等级：Pro会员";
        }
        if (level >= 7) {
            return "当前等级：Pro体验会员";
        }
        return "当前等级：未开通Pro";
    }

    /** One tab per option; the first is selected, or the last (top) one when lifetime is asked for. */
    private void showOptions() {
        // Starts from an empty tab bar and view list so tab i, tabList entry i and option i stay
        // the same option.
        tabLayout.removeAllTabs();
        tabList.clear();
        // With no options no tab is made and payId stays empty, so payment stays blocked.
        if (options.isEmpty()) {
            ((TextView) findViewById(R.id.tv_pro_desc)).setText("暂无可升级选项");
            return;
        }
        for (ProOption option : options) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.update_pro_tab_item, null);
            ((TextView) tabView.findViewById(R.id.tv_title)).setText(option.title);
            tabList.add(tabView);
            // Tabs are added without being selected, so no selection event fires before the
            // listeners below are attached.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), false);
        }
        CircleIndicatorView indicator = findViewById(R.id.update_pro_indicator);
        indicator.setCount(options.size());
        // The indicator listener and the option listener both receive every selection; the
        // indicator one is attached first.
        tabLayout.addOnTabSelectedListener(new UpdateProTabSelectedListener(this, indicator));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showOption(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A wanted level at or above lifetime picks the last option, otherwise the first; for
        // example wantedLevel 36500 with 3 options selects index 2. select() fires onTabSelected,
        // which runs showOption and sets payId; options is not empty here, so getTabAt finds a
        // tab.
        int first = wantedLevel >= LIFETIME_LEVEL ? options.size() - 1 : 0;
        tabLayout.getTabAt(first).select();
    }

    /** Shows the option's description and price and makes it the one to pay for. */
    private void showOption(int index) {
        // index is a tab position, which matches the options order because the tabs were added in
        // the same loop.
        ProOption option = options.get(index);
        payId = option.id;
        ((TextView) findViewById(R.id.tv_pro_desc)).setText(option.desc);
        ((TextView) findViewById(R.id.tv_pro_fee)).setText(option.feeShow);
        ((TextView) findViewById(R.id.tv_pro_fee_desc)).setText(option.feeDesc);
    }

    /** Asks the server about the card number typed in; the answer is shown as a toast. */
    private void queryCard() {
        // Trimmed, so input of only spaces counts as empty and sends no request.
        String cardNo = ((EditText) findViewById(R.id.edit_card_no)).getText().toString().trim();
        if (cardNo.length() == 0) {
            Toast.makeText(self, "请输入卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("userName", AppSettings.getInstance().getString("last_user_name"));
            body.put("cardNo", cardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/queryCard", body.toString(), new UpdateProCallback(this, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                // Code 0 shows the server's text as it is; any other code shows it after a failure
                // prefix.
                Toast.makeText(self, code == 0 ? text : "查询失败：" + text, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, String text) {
                Toast.makeText(self, "查询失败：" + text, Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Pays for the selected option through the channel the remote config names (RemoteConfig "payType"):
     * type 2 is Alipay, whose order is made here and paid on ChargeVipZFBActivity; any other is
     * the WeChat H5 page (ChargeVipActivity), which makes its own order.
     */
    public static void startPayment(UpdateProActivity activity) {
        // payId is empty until showOption has run, that is before the options load or when the
        // server offered none.
        if (activity.payId.length() == 0) {
            Toast.makeText(activity.self, "请先选择升级选项", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any payType other than exactly "2", including a missing one, goes to ChargeVipActivity
        // with only the option id; that screen makes its own order.
        if (!"2".equals(RemoteConfig.getInstance().get("payType"))) {
            Intent intent = new Intent(activity, ChargeVipActivity.class);
            intent.putExtra("intent_extra_pay_id", activity.payId);
            activity.startActivity(intent);
            return;
        }
        // For type 2 the order is created on the server first, and only a successful answer opens
        // the payment screen.
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppHelper.getUid());
            body.put("userName", AppSettings.getInstance().getString("last_user_name"));
            body.put("payId", activity.payId);
            body.put("payType", "zfb");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("/createPayOrder", body.toString(), new CreatePayOrderCallback(activity, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                // A non-zero code is a server error; the user stays on this page.
                if (code != 0) {
                    Toast.makeText(activity.self, "pay error : " + text, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(activity, ChargeVipZFBActivity.class);
                // getString gives "" for a missing field, so the payment screen receives empty
                // extras rather than none.
                intent.putExtra("intent_extra_trade_no", ApiClient.getString(text, "trade_no"));
                intent.putExtra("intent_extra_jump_url", ApiClient.getString(text, "jump_url"));
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String text) {
                Toast.makeText(activity.self, "pay error : " + text, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
