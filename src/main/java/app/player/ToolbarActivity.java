/*
 * Subclasses set title and actionBarId, then call setupActionBar after their content view exists,
 * because it finds views by id. onCreate registers a finishing receiver for the broadcast action
 * and onDestroy unregisters it, so the receiver lives only as long as the activity.
 */
package app.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

import per.goweii.actionbarex.ActionBarEx;

/**
 * 带标题栏的页面基类，收到"FileListAction"广播时自动关闭
 */
public class ToolbarActivity extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Written into the action bar's title view by setupActionBar; set it before that call.
     */
    public String title;

    /**
     * Id of the ActionBarEx in the content view; with a wrong id the lookup returns null and
     * setupActionBar throws.
     */
    public int actionBarId;

    public ToolbarActivity self;

    public FinishReceiver receiver;

    public final void setupActionBar()
    {
        ActionBarEx actionBar = this.findViewById(this.actionBarId);
        ((TextView) actionBar.getView(R.id.abc_common_title)).setText(this.title);

        /* 隐藏菜单 */
        View menuBtn = this.findViewById(R.id.btn_menu_more);
        // The more-menu button is looked up across the whole activity and may be absent.
        if (menuBtn != null) {
            menuBtn.setVisibility(View.GONE);
        }

        /* 关闭页面，即撤销Activity */
        actionBar.getView(R.id.btn_menu_quit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Finishes the enclosing activity.
                ToolbarActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        self = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");

        receiver = new FinishReceiver(this);
        // Registered in every onCreate with the exported flag, so the action can also arrive from
        // outside the app.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null only if onCreate did not reach registration.
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }

    /* 接收带有"FileListAction"动作的消息，然后结束activity */
    public static final class FinishReceiver extends BroadcastReceiver {
        public Activity activity;
        public FinishReceiver(Activity act) {this.activity = act;}

        @Override
        public final void onReceive(Context c, Intent i)
        {
            // Finishes the activity passed in, which onCreate sets to the registering activity.
            if (i.getAction().equals("FileListAction"))
            {
                this.activity.finish();
            }
        }
    }

}
