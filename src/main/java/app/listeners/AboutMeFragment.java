/*
 * Builds the about-me page: onCreate inflates and checks the layout, wires listeners for account,
 * agreements, version, serial id, skin and feedback, and starts server requests. Account name,
 * version-check cache, expiry time and download progress live in AppSettings, so later visits and
 * other pages read the same state. Network replies arrive off the main thread and pass their view
 * work through runOnUiThread or a main-looper Handler. A receiver registered in onCreate and
 * removed in onDestroy refreshes the page after login or payment. DownloadThread fetches an update
 * into AppSettings-backed progress that DownloadProgressThread polls, and installApk only opens an
 * APK whose package name matches this app's.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.databinding.AboutMeBinding;
import app.player.SegmentItem;
import app.views.ViewLookup;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.HttpUtil;
import com.example.ffmpeg_test.Util.SegmentedControlView;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeFragment extends Fragment {
    /**
     * Inflated in onCreate and handed back by onCreateView; every view lookup in this class goes
     * through it.
     */
    public ConstraintLayout rootLayout;
    public AboutMeBinding binding;

    /**
     * True when a stored user name exists at create time or a login broadcast arrives, false after
     * resetAccountLogin; onCreate uses it to hide the cancel-user row.
     */
    public boolean loggedIn = false;
    /**
     * Membership level from the last expire-time reply; refreshVipStatus compares it against 7, 30
     * and 36500.
     */
    public int vipDays = 0;
    public long expireTimeMillis = 0;
    /**
     * Gold marks the logged-out account label, yellow the logged-in user name.
     */
    public int goldColor;
    public int yellowColor;
    public String userId;
    /**
     * Captured once in onCreate so the receiver is registered and unregistered on the same
     * context.
     */
    public Context context;

    public UserEventReceiver userEventReceiver;
    public static final int payResultCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.applyTheme(getActivity());
        // Inflated without a parent; the root must be a ConstraintLayout because the binding
        // constructor below casts it.
        View view = getLayoutInflater().inflate(R.layout.fragment_about_me, null, false);
        // 检查布局中必需的控件,缺少时抛出异常
        int[] requiredIds = {
                R.id.about_me_account,
                R.id.about_me_app_beian,
                R.id.about_me_cancel_user,
                R.id.about_me_common_tip,
                R.id.about_me_discount,
                R.id.about_me_feedback,
                R.id.about_me_privacy,
                R.id.about_me_promotion,
                R.id.about_me_question,
                R.id.about_me_serial_id,
                R.id.about_me_skin,
                R.id.about_me_suggest,
                R.id.about_me_time_data,
                R.id.about_me_tv,
                R.id.about_me_user_agreement,
                R.id.about_me_version,
                R.id.about_me_vip_tip,
                R.id.about_me_vip_update,
                R.id.btn_common_tip,
                R.id.btn_discount,
                R.id.btn_promotion,
                R.id.btn_quit_common_tip,
                R.id.btn_quit_discount,
                R.id.btn_quit_promotion,
                R.id.download_update_process,
                R.id.download_update_tip,
                R.id.img_vip_icon,
                R.id.segmented_control,
                R.id.tv_about_me_account,
                R.id.tv_app_beian,
                R.id.tv_cancel_user,
                R.id.tv_change_skin,
                R.id.tv_common_tip,
                R.id.tv_discount,
                R.id.tv_feedback,
                R.id.tv_promotion,
                R.id.tv_question,
                R.id.tv_quit_account,
                R.id.tv_serial_id,
                R.id.tv_show_left_time,
                R.id.tv_show_left_time_fresh,
                R.id.tv_update,
                R.id.tv_update_force,
                R.id.tv_update_show_desc,
                R.id.tv_version
        };
        // Each id must exist somewhere under the inflated view; a missing one throws with its
        // resource name, so a broken layout fails at creation rather than at first click.
        for (int id : requiredIds) {
            if (ViewLookup.findChild(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        binding = new AboutMeBinding((ConstraintLayout) view);
        ThemeUtil.applyLightStatusBar(getActivity());
        rootLayout = binding.root;
        context = getContext();
        goldColor = ThemeUtil.resolveThemeColor(context, R.attr.colorGold, R.color.Gold);
        yellowColor = ThemeUtil.resolveThemeColor(context, R.attr.colorY0, R.color.Yellow50);
        // Read once; every request from this page sends it as "uid".
        userId = AppHelper.getUid();

        // 设置控件监听
        View updatePro = rootLayout.findViewById(R.id.about_me_vip_update);
        if (updatePro != null) {
            updatePro.setOnClickListener(new UpdateProClickListener(this));
        }

        View refreshTime = rootLayout.findViewById(R.id.tv_show_left_time_fresh);
        refreshTime.setOnClickListener(new RefreshClickListener(this));

        View aboutTvControl = rootLayout.findViewById(R.id.about_me_tv);
        if (aboutTvControl != null) {
            aboutTvControl.setOnClickListener(new ShowHelpClickListener(this));
        }

        // Sent early; the reply lands on a network thread and reaches the VIP views later through
        // CleanupRunnable on the UI thread.
        fetchExpireTime();

        // 账户区
        View accountBtn = rootLayout.findViewById(R.id.about_me_account);
        if (accountBtn != null) {
            String lastUserName = AppSettings.getInstance().getString("last_user_name");
            // An empty stored name means logged out; a non-empty one shows the name in yellow,
            // reveals the quit label and sets loggedIn.
            if (lastUserName.length() > 0) {
                TextView accountTv = rootLayout.findViewById(R.id.tv_about_me_account);
                accountTv.setText(lastUserName);
                accountTv.setTextColor(yellowColor);
                rootLayout.findViewById(R.id.tv_quit_account).setVisibility(View.VISIBLE);
                loggedIn = true;
            }
            accountBtn.setOnClickListener(new LoginOpenClickListener(this));
        }

        TextView accountTv = rootLayout.findViewById(R.id.tv_quit_account);
        if (accountTv != null) {
            accountTv.setOnLongClickListener(new LogoutLongClickListener(this));
        }

        // 用户协议
        View userAgreement = rootLayout.findViewById(R.id.about_me_user_agreement);
        if (userAgreement != null) {
            userAgreement.setOnClickListener(new UserAgreementClickListener(this));
            userAgreement.setOnLongClickListener(new UserAgreementLongClickListener(this));
        }

        // 隐私声明
        View privacyStatement = rootLayout.findViewById(R.id.about_me_privacy);
        if (privacyStatement != null) {
            privacyStatement.setOnClickListener(new PrivacyClickListener(this));
            privacyStatement.setOnLongClickListener(new VipCrackLongClickListener(this));
        }

        View aboutMeTimeData = rootLayout.findViewById(R.id.about_me_time_data);
        if (aboutMeTimeData != null) {
            aboutMeTimeData.setOnClickListener(new MultiClickListener(this, 0));
            aboutMeTimeData.setOnLongClickListener(new TimeDataLongClickListener(this));
        }
        rootLayout.findViewById(R.id.about_me_netdisk).setOnClickListener(new NetdiskRequest(this));

        // 版本
        TextView version = rootLayout.findViewById(R.id.tv_version);
        TextView updateTv = rootLayout.findViewById(R.id.tv_update);
        if (version != null && updateTv != null) {
            String packageVersion = AppHelper.getVersionName();
            version.setText(packageVersion);
            // Remote version and check time (seconds) are cached by checkRemoteVersion. A check
            // within 3600 seconds reuses the cache; otherwise a new automatic check is sent.
            // Example: checked at 1000, now 4000, gap 3000, so the cached version is used.
            int lastCheckTime = AppSettings.getInstance().getInt("last_remote_version_time", 0);
            boolean netVersionChecked = false;
            if (lastCheckTime != 0) {
                long nowTime = System.currentTimeMillis() / 1000;
                // 检查不过1小时,直接执行
                if (nowTime - lastCheckTime <= 3600) {
                    netVersionChecked = true;
                }
            }
            if (netVersionChecked) {
                String lastRemoteVersion = AppSettings.getInstance().getString("last_remote_version");
                try {
                    float versionFloat = Float.parseFloat(lastRemoteVersion);
                    if (packageVersion != null) {
                        float curVersionFloat = Float.parseFloat(packageVersion);
                        // Versions compare as floats, and a gap of at least 0.005 counts as newer:
                        // remote "1.25" against installed "1.2" gives 0.05 and shows the tip,
                        // equal versions give 0. A value that isn't a plain number ends in the
                        // catch and leaves the tip unchanged.
                        if (versionFloat - curVersionFloat >= 0.005) {
                            updateTv.setText("发现新版本:" + lastRemoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                checkRemoteVersion(false);
            }

            version.setOnLongClickListener(new VersionCheckLongClickListener(this));
            TextView updateForce = rootLayout.findViewById(R.id.tv_update_force);
            updateForce.setOnLongClickListener(new ForcedVersionCheckLongClickListener(this));
            updateTv.setOnLongClickListener(new UpdateLongClickListener(this, packageVersion));

            // 显示下载进度
            int lastDownloadTime = AppSettings.getInstance().getInt("last_download_time", 0);
            int progress = AppSettings.getInstance().getInt("last_download_progress", 0);
            long timeNow = System.currentTimeMillis() / 1000;
            if (timeNow - lastDownloadTime > 60 * 6 && progress != 0) {
                AppSettings.getInstance().putString("last_download_progress", "0");
                progress = 0;
            }
            if (progress == 100) {
                AppSettings.getInstance().putString("last_download_progress", "0");
                progress = 0;
            }
            if (progress > 0) {
                ProgressBar bar = rootLayout.findViewById(R.id.download_update_process);
                bar.setVisibility(View.VISIBLE);
                TextView downloadTv = rootLayout.findViewById(R.id.download_update_tip);
                downloadTv.setVisibility(View.VISIBLE);
                bar.setMax(100);
                // Polls the stored percentage every 3 seconds until it reads 100 or the page
                // leaves its activity.
                new DownloadProgressThread().start();
            }
        }

        // 序列号
        View serialId = rootLayout.findViewById(R.id.about_me_serial_id);
        TextView tvSerialId = rootLayout.findViewById(R.id.tv_serial_id);
        if (serialId != null && tvSerialId != null) {
            tvSerialId.setText(userId + "  长按复制");
            serialId.setOnLongClickListener(new FragmentCopySerialLongClickListener(this));
        }

        View cancelUser = rootLayout.findViewById(R.id.about_me_cancel_user);
        // Shown again by the receiver after login and hidden by resetAccountLogin.
        if (!loggedIn) {
            cancelUser.setVisibility(View.GONE);
        }
        View tvCancelUser = rootLayout.findViewById(R.id.tv_cancel_user);
        tvCancelUser.setOnLongClickListener(new CancelUserDialogLongClickListener(this));

        // 备案号
        TextView tvBeian = rootLayout.findViewById(R.id.tv_app_beian);
        if (tvBeian != null) {
            String beian = "湘ICP备2023016814号-2A";
            String str = "app备案号： <a href=\"https://beian.miit.gov.cn/\" target=\"_blank\">" + beian + "</a>";
            // fromHtml turns the anchor into styled link text; the actual tap is handled by
            // BeianClickListener.
            tvBeian.setText(Html.fromHtml(str));
            tvBeian.setOnClickListener(new BeianClickListener(this));
        }

        // 反馈
        View feedback = rootLayout.findViewById(R.id.about_me_feedback);
        if (feedback != null) {
            feedback.setOnClickListener(new FeedbackOpenListener(this));
        }

        // An empty string stands in for a missing name so the request body always carries both
        // keys.
        String userNameFix = AppSettings.getInstance().getString("last_user_name");
        if (userNameFix == null) {
            userNameFix = "";
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", userId);
            jo.put("userName", userNameFix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("http://203.0.113.10:10210/activity", jo.toString(), new ShareInfoCallback(this));

        // 常见问题
        View question = rootLayout.findViewById(R.id.about_me_question);
        if (question != null) {
            question.setOnClickListener(new OpenWebBrowserClickListener(this));
        }

        // 切换皮肤
        SegmentedControlView segmentedControl = rootLayout.findViewById(R.id.segmented_control);
        segmentedControl.addItem(new SegmentItem("黑紫"));
        segmentedControl.addItem(new SegmentItem("白色"));
        segmentedControl.addItem(new SegmentItem("跟随系统"));
        // The stored skin choice is 1-based with a default of 3, while setSelectedItem takes a
        // 0-based index, so 3 selects the third segment. A stored 0 leaves the selection
        // untouched. The stored value is passed on to SkinSelectListener.
        int item = AppSettings.getInstance().getInt("last_skin_item", 3);
        if (item > 0) {
            segmentedControl.setSelectedItem(item - 1);
        }
        segmentedControl.setOnSegItemClickListener(new SkinSelectListener(this, item));

        // Both actions are handled by UserEventReceiver: login/register refreshes the account row
        // and expiry, payment only refreshes expiry.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LoginRegisterRet");
        intentFilter.addAction("ActionPayResult");
        userEventReceiver = new UserEventReceiver();
        // 动态注册广播接收者
        context.registerReceiver(userEventReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The receiver is created at the very end of onCreate, so it stays null if creation
        // stopped earlier.
        if (userEventReceiver != null) {
            context.unregisterReceiver(userEventReceiver);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built in onCreate; inflater and container go unused.
        return rootLayout;
    }
// /// 下载文件
public final class DownloadThread extends Thread {
    /**
     * Blocks this thread in AppHelper.downloadFile and installs the result if a file comes back.
     * The target is named after the cached remote version, e.g. "1.3" gives download/1.3.apk. A
     * configured downloadUrl replaces the default root path plus update.apk.
     */
    @Override
    public final void run() {
        try {
            ProgressBar bar = rootLayout.findViewById(R.id.download_update_process);
            String lastRemoteVersion = AppSettings.getInstance().getString("last_remote_version");
            String outpath = AppHelper.getDirectory("download") + "/" + lastRemoteVersion + ".apk";

            String remotePath = HttpUtil.getRootPath() + "update.apk";
            if (HttpUtil.Config.downloadUrl != null) {
                remotePath = HttpUtil.Config.downloadUrl;
            }
            // Any exception is printed and the thread ends without installing.
            File data = AppHelper.downloadFile(remotePath, outpath, new FileDownloadListener(bar));
            if (data != null) {
                installApk(AboutMeFragment.this, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives download callbacks on the download thread and posts each step to the main looper,
     * since ProgressBar may only be changed there. maxProgress is set by SetMaxRunnable and read
     * by ProgressUpdateRunnable to turn byte counts into percentages.
     */
    public final class FileDownloadListener implements HttpClient.FileDownloadCallback {
        public final ProgressBar bar;
        public int maxProgress;
        // Posts to the main thread even once the page has left its activity, so the download
        // still ends and installs.
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public FileDownloadListener(ProgressBar bar) {
            this.bar = bar;
            this.maxProgress = 0;
        }

        @Override
        public final void onTotal(int size) {
            // The start time in seconds is what onCreate later compares against its 360-second
            // staleness limit.
            AppSettings.getInstance().putString("last_download_time", "" + (System.currentTimeMillis() / 1000));
            AppSettings.getInstance().putString("last_download_total", "" + size);
            mainHandler.post(new SetMaxRunnable(this, size));
        }

        @Override
        public final void onProgress(int downloadBytes) {
            // Every byte-count report is posted; ProgressUpdateRunnable decides which ones get
            // saved.
            mainHandler.post(new ProgressUpdateRunnable(this, downloadBytes));
        }

        @Override
        public final void onComplete() {
            mainHandler.post(new CompleteRunnable(this));
        }
    }
}

/**
 * Uses the application context, which is why NEW_TASK is needed to start an activity. A file whose
 * package name differs returns silently before any URI is built. The authority string must match
 * the FileProvider declared for this app, and the read grant lets the installer open the content
 * URI.
 */
public static void installApk(AboutMeFragment fragment, File data) {
    //  安装代码
    Intent installIntent = new Intent(Intent.ACTION_VIEW);
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Context context = SuperPlayerApplication.instance;
    if (!isOwnPackage(context, data)) {
        return;
    }
    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    String auth = context.getPackageName() + ".ess.file.provider";
    Uri apkFileUri = FileProvider.getUriForFile(context, auth, data);
    installIntent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
    try {
        context.startActivity(installIntent);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

// 只安装本应用自身的包,系统安装器会校验其签名与已安装版本一致
private static boolean isOwnPackage(Context context, File apk) {
    // getPackageArchiveInfo parses the APK on disk and yields null when it can't, so a partial or
    // unreadable download is refused too.
    PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
    return archiveInfo != null && context.getPackageName().equals(archiveInfo.packageName);
}
// //  广播接收者
public final class UserEventReceiver extends BroadcastReceiver {
    /**
     * Runs on the main thread, so views are changed directly. Login stores a non-empty name,
     * updates the account row, refetches expiry and reveals the cancel row; a payment result only
     * refetches expiry.
     */
    @Override
    public final void onReceive(Context content, Intent intent) {
        String strAction = intent.getAction();
        if (strAction.equals("LoginRegisterRet")) {
            loggedIn = true;
            String username = intent.getStringExtra("login_register_user_name");
            if (username != null && username.length() > 0) {
                AppSettings.getInstance().putString("last_user_name", username);

                TextView tv = rootLayout.findViewById(R.id.tv_about_me_account);
                if (tv != null) {
                    tv.setText(username);
                    tv.setTextColor(yellowColor);
                }
                rootLayout.findViewById(R.id.tv_quit_account).setVisibility(View.VISIBLE);

            }
            fetchExpireTime();
            rootLayout.findViewById(R.id.about_me_cancel_user).setVisibility(View.VISIBLE);

        } else if (strAction.equals("ActionPayResult")) {
            fetchExpireTime();
        }
    }
}
// //////////////// 回调 ////////////////////
public final void checkRemoteVersion(final boolean manual) {
    // Sends the same uid body to /getVersion and /getDownloadUrl. The version and its time in
    // seconds are saved before the activity check, so the one-hour cache in onCreate is refreshed
    // even when the page has already gone.
    JSONObject request = new JSONObject();
    try {
        request.put("uid", userId);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    HttpClient.post("/getVersion", request.toString(), new UpdateCheck(this, manual) {
        @Override
        public final void onResponse(int code, String response) {
            String remoteVersion = ApiClient.getString(response, "version");
            AppSettings.getInstance().putString("last_remote_version", remoteVersion);
            AppSettings.getInstance().putString("last_remote_version_time", "" + (System.currentTimeMillis() / 1000));
            // A detached page only updates the cache; no UI work is posted.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new UpdateTipRunnable(this, remoteVersion));
        }

        @Override
        public final void onFailure(int code, String response) {
        }
    });
    HttpClient.post("/getDownloadUrl", request.toString(), new DownloadUrlCallback());
}

/**
 * Returns the page to its logged-out look: gold "登录账户" label, quit label INVISIBLE so its space
 * stays, cancel row GONE. Clearing the stored name makes the next fetchExpireTime send only uid.
 */
public static void resetAccountLogin(AboutMeFragment fragment, boolean refreshExpire) {
    fragment.loggedIn = false;
    TextView tv = fragment.rootLayout.findViewById(R.id.tv_about_me_account);
    if (tv != null) {
        tv.setText("登录账户");
        tv.setTextColor(fragment.goldColor);
    }
    fragment.rootLayout.findViewById(R.id.tv_quit_account).setVisibility(View.INVISIBLE);
    fragment.rootLayout.findViewById(R.id.about_me_cancel_user).setVisibility(View.GONE);
    AppSettings.getInstance().putString("last_user_name", "");
    if (refreshExpire) {
        fragment.fetchExpireTime();
    }
}

/**
 * The body always has uid and adds userName only when a name is stored. The reply's expiry
 * (seconds) is saved to "expire_time" and vip goes into vipDays before the activity check, so
 * stored state updates even when no UI is left.
 */
public final void fetchExpireTime() {
    JSONObject body = new JSONObject();
    String lastUserName = AppSettings.getInstance().getString("last_user_name");
    try {
        body.put("uid", userId);
        if (lastUserName != null && lastUserName.length() > 0) {
            body.put("userName", lastUserName);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    HttpClient.post("/getExpireTime", body.toString(), new ResetAccount(this) {
        @Override
        public final void onResponse(int code, String response) {
            long expireTime = ApiClient.getLong(response, "expireTime");
            vipDays = (int) ApiClient.getLong(response, "vip");
            AppSettings.getInstance().putString("expire_time", "" + expireTime);
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new CleanupRunnable(this));
            // A non-zero code with a stored name posts ResetUpdateRunnable after CleanupRunnable;
            // without a name the code is ignored.
            if (code != 0) {
                if (lastUserName != null && lastUserName.length() > 0) {
                    getActivity().runOnUiThread(new ResetUpdateRunnable(this));
                }
            }
        }

        @Override
        public final void onFailure(int code, String response) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new CleanupRunnable(this));
        }
    });
}

/**
 * Reads the saved expiry in seconds and counts it active only when non-zero and not yet past. Both
 * level checks can run; the 30-day text is set second, so it wins. Example: vipDays 40 with a
 * future expiry shows the Pro text, a full icon and the formatted date; 36500 or more shows
 * lifetime instead.
 */
public static void refreshVipStatus(AboutMeFragment fragment) {
    long expireTime = AppSettings.getInstance().getLong("expire_time", 0);
    TextView tvShowLeftTime = fragment.rootLayout.findViewById(R.id.tv_show_left_time);
    TextView tvShowDesc = fragment.rootLayout.findViewById(R.id.tv_update_show_desc);
    View imgVipIcon = fragment.rootLayout.findViewById(R.id.img_vip_icon);
    Intent intent = new Intent("UserDataChanged");

    // Seconds times 1000 gives milliseconds to compare with currentTimeMillis and feed to Date.
    long expireMillis = expireTime * 1000L;
    if (expireTime != 0 && expireMillis >= System.currentTimeMillis()) {
        if (fragment.vipDays >= 7) {
            tvShowDesc.setText("您是Pro体验会员");
            imgVipIcon.setVisibility(View.VISIBLE);
            imgVipIcon.setAlpha(1.0f);
        }
        if (fragment.vipDays >= 30) {
            tvShowDesc.setText("您已是尊贵的Pro会员");
            imgVipIcon.setVisibility(View.VISIBLE);
            imgVipIcon.setAlpha(1.0f);
        }

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(expireMillis));
        if (fragment.vipDays >= 36500) {
            tvShowLeftTime.setText("体验完成时间 终生");
        } else {
            tvShowLeftTime.setText("体验完成时间 " + date);
        }
        intent.putExtra("intent_extra_expire", 0);
    } else {
        tvShowLeftTime.setText("体验时间已完成 ");
        intent.putExtra("intent_extra_expire", 1);
        tvShowDesc.setText("升级为Pro版");
        // Any vipDays of 7 or more shows the expired text with the icon dimmed to 0.3; lower
        // values hide the icon.
        if (fragment.vipDays >= 7 || fragment.vipDays >= 30) {
            tvShowDesc.setText("您的Pro会员已过期，敬请续费使用");
            imgVipIcon.setVisibility(View.VISIBLE);
            imgVipIcon.setAlpha(0.3f);
        } else {
            imgVipIcon.setVisibility(View.GONE);
        }
    }
    // "UserDataChanged" carries intent_extra_expire 0 while active and 1 once expired.
    fragment.context.sendBroadcast(intent);
}

// ================= 内部线程 / 回调类 =================
public final class DownloadProgressThread extends Thread {
    /**
     * Reads the stored percentage each pass and pushes it to the bar on the UI thread. A read of
     * 100 hides bar and tip and ends the loop; an interrupt is only printed and polling continues.
     */
    @Override
    public final void run() {
        final ProgressBar bar = rootLayout.findViewById(R.id.download_update_process);
        while (true) {
            final int progress = AppSettings.getInstance().getInt("last_download_progress", 0);
            android.app.Activity activity = getActivity();
            // A page that has left its activity stops here; the next page starts its own thread.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bar.setProgress(progress);
                    if (progress == 100) {
                        bar.setVisibility(View.INVISIBLE);
                        rootLayout.findViewById(R.id.download_update_tip).setVisibility(View.INVISIBLE);
                    }
                }
            });
            if (progress == 100) {
                return;
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
}
