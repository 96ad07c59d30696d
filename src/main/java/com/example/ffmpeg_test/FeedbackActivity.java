/*
 * Sets up the feedback screen: it applies the theme, shows the layout with its toolbar title, and
 * hands each button to its own listener, the submit listener getting the two text fields it reads
 * from.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import app.listeners.FeedbackSubmitListener;
import app.listeners.MarketScoreClickListener;
import app.listeners.ShareFeedbackClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The feedback screen: an opinion and a contact sent to /feedback (once a minute, four times at
 * most), and entries to share the app, rate it in the app market and contact us by QQ or WeChat.
 */
public class FeedbackActivity extends ToolbarActivity {
    public Context context;
    public String qqNumber = "123456";
    public String qqGroupNumber = "123456789";
    public String wechatId = "wechat_demo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_feedback);
        ThemeUtil.applyLightStatusBar(this);
        context = this;
        // title and actionBarId are read by setupActionBar, so both must be set before it is
        // called.
        title = "意见反馈";
        actionBarId = R.id.feedback_abc;
        setupActionBar();
        EditText content = findViewById(R.id.edit_feedback_content);
        EditText contact = findViewById(R.id.edit_feedback_contact);
        // The listener is handed the fields themselves rather than their text, which is still
        // empty at this point.
        findViewById(R.id.btn_feedback_submit).setOnClickListener(new FeedbackSubmitListener(this, content, contact));
        findViewById(R.id.feedback_share).setOnClickListener(new ShareFeedbackClickListener(this));
        findViewById(R.id.feedback_market_score).setOnClickListener(new MarketScoreClickListener(this));
        findViewById(R.id.feedback_contact).setOnClickListener(new ShareClickListener(this));
    }
}
