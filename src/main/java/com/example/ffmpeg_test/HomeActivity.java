package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.dialog.ConfirmDialog;
import app.listeners.ExitDelayRunnable;
import app.listeners.HomeConfigCallback;
import app.listeners.TabSelectListener;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.MyViewPager;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The launcher: a bottom tab bar over a pager of the player, files and about-me pages, in the
 * skin chosen (last_skin_item). It also runs the quit timer, keeps the licence state and asks for
 * the privacy consent on the first start. When the app goes to the background from it, it pauses
 * playback (last_background_pause) and shows a floating play/pause control (last_background_float,
 * bg_float_alpha) until the app comes back.
 */
public class HomeActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /** The remote config's version, set by HomeConfigCallback when its answer is handled. */
    public int configVersion;
    public final ArrayList<Fragment> pages = new ArrayList<>();
    /** The player page (page 0). */
    public HomeFragment homeFragment;
    /** The running quit timer (ExitDelayRunnable), null when off. */
    public Thread quitThread;
    private final HomeReceiver receiver = new HomeReceiver();
    /** The floating play/pause control, shown while the app is in the background. */
    private ImageView floatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.home_pager);
        pages.add(new HomeFragment());
        pages.add(new FileManagerFragment());
        pages.add(new app.listeners.AboutMeFragment());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        int selectColor = ThemeUtil.resolveThemeColor(this, R.attr.colorY0, R.color.Yellow50);
        int unSelectColor = ThemeUtil.resolveThemeColor(this, R.attr.colorG4, R.color.Grey400);
        int[] texts = {R.string.tab_player, R.string.tab_files, R.string.tab_me};
        int[] icons = {R.mipmap.icon_play, R.mipmap.folder, R.mipmap.app};
        for (int i = 0; i < texts.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
            ((TextView) tabView.findViewById(R.id.text_desc)).setText(texts[i]);
            ((ImageView) tabView.findViewById(R.id.pic_desc)).setImageResource(icons[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == 0);
        }
        TabSelectListener tabSelectListener = new TabSelectListener(this, selectColor, unSelectColor);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabSelectListener.onTabSelected(tabLayout.getTabAt(0));
        // The remote config; HomeConfigCallback stores it in the x_2 store.
        HttpClient.post("/getConfig", "{\"uid\":\"" + AppHelper.getUid() + "\"}", new HomeConfigCallback(this, configVersion + 1));
        // VipCracked (VipCrackLongClickListener's hidden code) has no receiver: it unlocks nothing,
        // the licence check stays in force.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ActionSleepQuitChange");
        filter.addAction("SkinChangeAction");
        filter.addAction("UserDataChanged");
        filter.addAction("ActionConfigDataChanged");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Made again (a new skin), the screen keeps a quit timer that was on, from its start.
        if (AppSettings.getInstance().sleepQuitOn == 1) {
            setQuitTimer(1, AppSettings.getInstance().getInt("last_sleep_quit_span", 30));
        }
        if (AppSettings.getInstance().getInt("last_init_privacy", -1) == -1) {
            askPrivacy();
        }
    }

    /**
     * The first start's privacy consent; its text opens the privacy page (WebBrowser type 5).
     * Accepting stores last_init_privacy 1 (CrashHandler then writes its crash file); declining
     * closes the app and stores nothing, so the next start asks again.
     */
    void askPrivacy() {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.layout.vip_tip_toast, 300, 220, true);
        ((TextView) dialog.findViewById(R.id.ToastContent)).setText(R.string.privacy_title);
        TextView text = dialog.findViewById(R.id.ToastContentSub);
        text.setText(Html.fromHtml(getString(R.string.privacy_text)));
        text.setOnClickListener(v -> startActivity(new Intent(this, WebBrowser.class).putExtra("IntentExtraUrlType", 5)));
        ((TextView) dialog.findViewById(R.id.toast_ok)).setText(R.string.privacy_accept);
        ((TextView) dialog.findViewById(R.id.toast_quit)).setText(R.string.privacy_decline);
        dialog.setButtonListener(R.id.toast_ok, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                AppSettings.getInstance().putString("last_init_privacy", "1");
                dialog.handled = true;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setButtonListener(R.id.toast_quit, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                dialog.handled = true;
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /** The player page, also when the pager restored it after a recreate. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (floatView != null) {
            ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.keepScreenOn(this);
    }

    /** Gone to the background (not to another screen of the app, nor recreated). */
    @Override
    protected void onStop() {
        super.onStop();
        if (isChangingConfigurations() || SuperPlayerApplication.isAppForeground() || homeFragment == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        if (settings.getInt("last_background_pause", 0) == 1) {
            homeFragment.pausePlay();
        }
        if (settings.getInt("last_background_float", 0) == 1 && Settings.canDrawOverlays(this)) {
            floatView = new ImageView(getApplicationContext());
            floatView.setImageResource(homeFragment.isPlaying() ? R.mipmap.icon_pause : R.mipmap.icon_play);
            floatView.setOnClickListener(v -> {
                if (homeFragment.isPlaying()) {
                    homeFragment.pausePlay();
                } else {
                    homeFragment.resumePlay();
                }
                floatView.setImageResource(homeFragment.isPlaying() ? R.mipmap.icon_pause : R.mipmap.icon_play);
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    AppHelper.dpToPx(this, 48), AppHelper.dpToPx(this, 48),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.alpha = settings.getInt("bg_float_alpha", 50) / 100f;
            ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).addView(floatView, params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return AppHelper.volumeKeySeek(this, keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        setQuitTimer(0, 0);
        super.onDestroy();
    }

    /** The quit timer: on (1) closes the app after minutes on its own thread, off (0) cancels it. */
    void setQuitTimer(int on, int minutes) {
        if (quitThread != null) {
            quitThread.interrupt();
            quitThread = null;
        }
        if (on == 1) {
            quitThread = new Thread(new ExitDelayRunnable(this, minutes));
            quitThread.start();
        }
    }

    /**
     * The quit timer (ActionSleepQuitChange), the skin (SkinChangeAction: the theme applied
     * again), the licence state (UserDataChanged: expire_state and the player page's gate) and a
     * new remote config (ActionConfigDataChanged: the server is reachable again, so a licence
     * answer that could not be had is asked for again).
     */
    public final class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ActionSleepQuitChange":
                    setQuitTimer(intent.getIntExtra("intent_extra_sleep_quit_on_off", 0),
                            intent.getIntExtra("intent_extra_sleep_quit_on_span", 30));
                    break;
                case "SkinChangeAction":
                    ThemeUtil.applyTheme(HomeActivity.this);
                    recreate();
                    break;
                case "UserDataChanged":
                    int expire = intent.getIntExtra("intent_extra_expire", 1);
                    AppSettings.getInstance().putString("expire_state", "" + expire);
                    if (homeFragment != null) {
                        homeFragment.expired = expire == 1;
                    }
                    break;
                case "ActionConfigDataChanged":
                    if (homeFragment != null && homeFragment.onlineState == 0) {
                        homeFragment.recheckNetwork();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
