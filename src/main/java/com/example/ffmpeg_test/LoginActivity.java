/*
 * Login screen that sets up the toolbar, reads this install's id and attaches the listeners that
 * do the work. The panel switch toggles the form, the login button sends the credentials, and
 * "find password" opens the feedback screen.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.LoginClickListener;
import app.listeners.LoginPanelClickListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The login screen: email and password sent to /login (an unknown email is registered there).
 * On success LoginClickListener stores the account, tells the about-me page and closes it.
 */
public class LoginActivity extends ToolbarActivity {
    /** This install's id, sent with the login. */
    public String uid;
    /** The email being logged in. */
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_login);
        ThemeUtil.applyLightStatusBar(this);
        // title and actionBarId must be set before setupActionBar, which builds the toolbar from
        // them.
        title = "账户登录";
        actionBarId = R.id.login_abc;
        setupActionBar();
        // Read once here, so the login request sends the id that was current when the screen
        // opened.
        uid = AppHelper.getUid();
        TextView switchButton = findViewById(R.id.tv_login_switch);
        // The switch view is passed in so the listener can change its own text or state when the
        // panel flips.
        switchButton.setOnClickListener(new LoginPanelClickListener(this, switchButton));
        findViewById(R.id.btn_login).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.tv_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FeedbackActivity.class));
            }
        });
    }
}
