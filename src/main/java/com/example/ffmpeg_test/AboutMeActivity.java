/*
 * Activity that builds the older about page in onCreate: it applies the theme, inflates the
 * layout, sets up the toolbar, fills the account row and wires each row to a listener that
 * receives this activity. The account row shows the saved user name and hides the delete-account
 * row when none is stored; clearAccount later returns the page to that logged-out state.
 * contactAdmin and clearAccount are public so code outside the page can call them.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.listeners.AboutMeHelpClickListener;
import app.listeners.AboutMeListener;
import app.listeners.AboutMeLongClickListener;
import app.listeners.CancelUserLongClickListener;
import app.listeners.ClickListener;
import app.listeners.CopyQqGroupLongClickListener;
import app.listeners.CopySerialLongClickListener;
import app.listeners.CopyWeChatLongClickListener;
import app.listeners.JoinQqGroupClickListener;
import app.listeners.UidToastClickListener;
import app.listeners.UpdateProOpenListener;
import app.listeners.WeChatOpenListener;
import app.player.ToolbarActivity;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.ThemeUtil;

/**
 * The older about page: account (delete by long press), upgrade, time statistics, about and
 * common-questions pages, contact (QQ group, WeChat, feedback) and the serial number.
 */
public class AboutMeActivity extends ToolbarActivity {
    public String uid;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated views take the theme's attributes.
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.activity_about_me);
        ThemeUtil.applyLightStatusBar(this);
        // Set before any listener is built, since every listener below is given this activity.
        context = this;
        uid = AppHelper.getUid();
        // title and actionBarId are assigned before setupActionBar so that call sees them.
        title = "关于";
        actionBarId = R.id.about_me_abc;
        setupActionBar();

        String userName = AppSettings.getInstance().getString("last_user_name");
        // An empty stored name means logged out: the account text keeps its layout default and the
        // delete row is hidden, as there is no account to delete.
        if (userName.length() > 0) {
            ((TextView) findViewById(R.id.tv_about_me_account)).setText(userName);
        } else {
            findViewById(R.id.about_me_cancel_user).setVisibility(View.GONE);
        }
        // Deleting the account takes a long press on tv_cancel_user, not a tap.
        findViewById(R.id.tv_cancel_user).setOnLongClickListener(new CancelUserLongClickListener(this));
        findViewById(R.id.about_me_vip_update).setOnClickListener(new UpdateProOpenListener(this));
        findViewById(R.id.about_me_time_data).setOnClickListener(new ClickListener(this, 0));
        findViewById(R.id.about_me_about).setOnClickListener(new AboutMeListener(this));
        findViewById(R.id.about_me_help).setOnClickListener(new AboutMeHelpClickListener(this));
        findViewById(R.id.about_me_contact).setOnLongClickListener(new AboutMeLongClickListener(this));
        // Each contact row gets two listeners, one for a tap and one for a long press.
        View qqGroup = findViewById(R.id.about_me_qq_group);
        qqGroup.setOnClickListener(new JoinQqGroupClickListener(this));
        qqGroup.setOnLongClickListener(new CopyQqGroupLongClickListener(this));
        View weChat = findViewById(R.id.about_me_wechat);
        weChat.setOnClickListener(new WeChatOpenListener(this));
        weChat.setOnLongClickListener(new CopyWeChatLongClickListener(this));
        // The serial row shows the uid with a hint to long-press it to copy.
        View serial = findViewById(R.id.about_me_serial_id);
        ((TextView) findViewById(R.id.tv_serial_id)).setText(uid + "  长按复制");
        serial.setOnClickListener(new UidToastClickListener(this));
        serial.setOnLongClickListener(new CopySerialLongClickListener(this));
    }

    /** Contacting the admin: opens the feedback screen. */
    public void contactAdmin() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /** Forgets the logged-in account here and shows the page logged out. */
    public static void clearAccount(AboutMeActivity activity) {
        // Only last_user_name is cleared; other stored values stay.
        AppSettings.getInstance().putString("last_user_name", "");
        ((TextView) activity.findViewById(R.id.tv_about_me_account)).setText("未登录");
        activity.findViewById(R.id.about_me_cancel_user).setVisibility(View.GONE);
    }
}
