/*
 * Robolectric tests that start a local AppServer over a fresh temporary folder for each test and
 * point the app's server_root at it. Each test opens the launcher's about-me tab, drives it by
 * clicks, and checks toasts, started intents, settings and the server's store.json. Files written
 * into the folder (version.txt, update.apk, activity.json) shape what the server answers, and
 * waitFor polls until background requests have landed. openPage must run before any helper that
 * uses home.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;
import app.listeners.AboutMeFragment;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import popup.PopupMenu;
import server.AppServer;

/** The about-me page (the launcher's third tab) and the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    /**
     * The server's folder; tests write answer files into it and read store.json back from it.
     */
    private File data;
    /**
     * Both are set by openPage; the controller lets a test drive the launcher's lifecycle, as the
     * installer test does.
     */
    private HomeActivity home;
    private ActivityController<HomeActivity> homeController;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("server");
        server = AppServer.start(0, data);
        // The address built from server.port() is where the app sends every request during these
        // tests.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
        // The update address the last check got (static) is an earlier test's server.
        HttpUtil.Config.downloadUrl = null;
    }

    @After
    public void stopServer() {
        // Runs even after a failed test, so the next test's server starts alone.
        server.stop();
    }

    // ---- jobs

    @Test
    public void loginShowsTheNameAndLogoutClearsIt() throws Exception {
        View page = openPage();
        LoginActivity login = openLogin(page);
        // An empty email is refused inside the app before any request, so its toast can be checked
        // at once.
        login(login, "", "pw1234");
        assertEquals("邮箱或密码为空", ShadowToast.getTextOfLatestToast());
        login(login, "learner@mail.example", "pw1234");
        // Login talks to the server off the main thread; the login screen finishing marks success.
        waitFor(login::isFinishing);

        assertEquals("learner@mail.example", text(page, R.id.tv_about_me_account));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_quit_account).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_me_cancel_user).getVisibility());
        // The server keeps accounts keyed by email in store.json, so a successful login leaves an
        // entry there.
        assertTrue(store().getJSONObject("accounts").has("learner@mail.example"));

        // Logging out is bound to a long press, not a click, and it also clears the remembered
        // user name.
        page.findViewById(R.id.tv_quit_account).performLongClick();
        assertEquals("登录账户", text(page, R.id.tv_about_me_account));
        assertEquals("", AppSettings.getInstance().getString("last_user_name"));
        assertEquals(View.GONE, page.findViewById(R.id.about_me_cancel_user).getVisibility());
    }

    @Test
    public void vipStatusShowsTheRefusalAndTheUpgradeEntry() throws Exception {
        View page = openPage();
        // The status text arrives only after the server answers, so the test waits for the
        // finished-trial wording.
        waitFor(() -> text(page, R.id.tv_show_left_time).startsWith("体验时间已完成"));
        assertEquals("升级为Pro版", text(page, R.id.tv_update_show_desc));
        assertEquals(View.GONE, page.findViewById(R.id.img_vip_icon).getVisibility());

        page.findViewById(R.id.about_me_vip_update).performClick();
        Intent pro = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateProActivity.class.getName(), pro.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the level 0 the page sends.
        assertEquals(0, pro.getIntExtra("intent_extra_cur_vip_level", -1));

        // The first refresh is allowed and shows no toast; a second one straight after is
        // throttled.
        page.findViewById(R.id.tv_show_left_time_fresh).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_show_left_time_fresh).performClick();
        assertEquals("您刷新的太快了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionShowsTheTipAndTheLongPressDownloadsIt() throws Exception {
        // version.txt makes the server report 1.30, which the page compares with the installed
        // version name.
        write("version.txt", "1.30");
        // This size is checked twice below: the saved file's length and the progress bar's maximum
        // both equal it.
        byte[] apk = new byte[200_000];
        Files.write(new File(data, "update.apk").toPath(), apk);
        View page = openPage();
        waitFor(() -> text(page, R.id.tv_update).startsWith("发现新版本:1.30"));

        // A long press on the update text starts the download, and the progress bar shows at once,
        // before any bytes arrive.
        page.findViewById(R.id.tv_update).performLongClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_update_process).getVisibility());
        // The package is saved under the download directory as the version name plus .apk, here
        // 1.30.apk.
        File out = new File(AppHelper.getDirectory("download"), "1.30.apk");
        // last_download_progress reaches 100 once the whole file has been written.
        waitFor(() -> AppSettings.getInstance().getInt("last_download_progress", 0) == 100);
        assertEquals(apk.length, out.length());
        ProgressBar bar = page.findViewById(R.id.download_update_process);
        assertEquals(apk.length, bar.getMax());
        // Not the app's own package: nothing is handed to the installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAppsOwnPackageIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        write("version.txt", "1.30");
        // A large package keeps the download running past the launcher's destruction below.
        Files.write(new File(data, "update.apk").toPath(), new byte[30_000_000]);
        File out = new File(AppHelper.getDirectory("download"), "1.30.apk");
        PackageInfo own = new PackageInfo();
        own.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric's package manager is told that the downloaded archive belongs to the app's
        // own package, which is the case where the installer is started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(out.getAbsolutePath(), own);
        View page = openPage();
        waitFor(() -> text(page, R.id.tv_update).startsWith("发现新版本:1.30"));

        page.findViewById(R.id.tv_update).performLongClick();
        // Leaving the launcher during the download does not stop it.
        homeController.pause().stop().destroy();
        // The install intent is started from the application rather than the destroyed launcher,
        // so the application's shadow is polled.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file reaches the installer as a content URI under the FileProvider's download path,
        // not as a file path.
        assertEquals("content://com.example.ffmpeg_test.ess.file.provider/download/1.30.apk", install.getDataString());
    }

    @Test
    public void theOlderAboutPageOpensFromTheAgreementsLongPress() throws Exception {
        View page = openPage();
        page.findViewById(R.id.about_me_user_agreement).performLongClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
        // The about screen is built from the very intent the launcher sent.
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, next).setup().get();

        about.findViewById(R.id.about_me_about).performClick();
        // Each entry starts WebBrowser with its own type code, read back from the next started
        // intent.
        assertEquals(1, shadowOf(about).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));
        about.findViewById(R.id.about_me_help).performClick();
        assertEquals(2, shadowOf(about).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));
        about.findViewById(R.id.about_me_serial_id).performLongClick();
        assertEquals(AppHelper.getUid(), clipboard());
    }

    @Test
    public void skinChoiceChangesTheThemeOfTheApp() throws Exception {
        View page = openPage();
        ViewGroup segments = page.findViewById(R.id.segmented_control);
        // Segment index 1 stores skin 2, as the assertions below show.
        segments.getChildAt(1).performClick();
        // Advances the main looper by 250 ms so work posted with a delay after the tap also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertEquals("2", AppSettings.getInstance().getString("last_skin_item"));
        // lastBroadcast picks the newest SkinChangeAction, which carries the chosen skin number as
        // intent_extra_param.
        Intent sent = lastBroadcast("SkinChangeAction");
        assertEquals(2, sent.getIntExtra("intent_extra_param", 0));
        TypedValue value = new TypedValue();
        home.getTheme().resolveAttribute(R.attr.colorG3, value, true);
        // Under skin 2, colorG3 resolves to Grey800; this is the check that the launcher's theme
        // really changed.
        assertEquals(R.color.Grey800, value.resourceId);
        // Each screen is created fresh and must resolve the same colour, which shows it applies
        // the stored skin on create. DetailTitle is supplied to every screen since some of them
        // read it at start-up.
        for (Class<? extends Activity> screen : Arrays.asList(AlbumDetailActivity.class, AlbumListActivity.class,
                AllFileActivity.class, BaiduPanActivity.class, ChargeVipActivity.class, ChargeVipZFBActivity.class,
                ContentFileActivity.class, DetailFileActivity.class, DownloadActivity.class, OnlineFileActivity.class,
                OnlineFileDetailActivity.class, RecentFileActivity.class, SelectScanFolderActivity.class, UpdateProActivity.class)) {
            Robolectric.buildActivity(screen, new Intent().putExtra("DetailTitle", "/")).create().get().getTheme().resolveAttribute(R.attr.colorG3, value, true);
            // The screen's name is the assertion message, so a failure names the screen that
            // missed the skin.
            assertEquals(screen.getSimpleName(), R.color.Grey800, value.resourceId);
        }
    }

    @Test
    public void buttonsStandApartFromTheDarkSkinWithReadableText() {
        // Skin 1 is stored before the screen is built, so its create step applies it.
        AppSettings.getInstance().putString("last_skin_item", "1");
        Button pay = Robolectric.buildActivity(ChargeVipZFBActivity.class).setup().get().findViewById(R.id.btn_zfb_pay);
        int shape = pay.getBackgroundTintList().getDefaultColor();
        // The pay button's tint must differ from Purple900, and from the button's own text colour,
        // so both the shape and its label can be seen.
        assertNotEquals(RuntimeEnvironment.getApplication().getColor(R.color.Purple900), shape);
        assertNotEquals(shape, pay.getCurrentTextColor());
    }

    @Test
    public void feedbackIsStoredAndShareRateAndContactSendTheirIntents() throws Exception {
        View page = openPage();
        FeedbackActivity feedback = openFeedback(page);
        ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("希望增加倍速");
        ((EditText) feedback.findViewById(R.id.edit_feedback_contact)).setText("qq 10001");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server appends each submission to the feedback array in store.json, and this test's
        // is the first entry.
        JSONObject stored = store().getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加倍速", stored.getString("content"));
        assertEquals("qq 10001", stored.getString("contact"));
        // An immediate second submit is throttled inside the app, so its toast is there without
        // waiting.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("提交过于频繁，请1分钟后再试", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.feedback_share).performClick();
        Intent share = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("下载链接"));
        feedback.findViewById(R.id.feedback_market_score).performClick();
        // Rating opens the market page for the app's own package.
        assertEquals("market://details?id=com.example.ffmpeg_test",
                shadowOf(feedback).getNextStartedActivity().getDataString());

        feedback.findViewById(R.id.feedback_contact).performClick();
        // The contact menu is the app's PopupMenu, and Robolectric records the latest popup window
        // shown.
        PopupMenu popup = (PopupMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = (RecyclerView) popup.getContentView();
        // Nothing lays out the popup's RecyclerView in this test, so it is measured and laid out
        // by hand at 480 by 480 px to create its row views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 480);
        // Row 1 opens the group link and copies the group number, and the menu then closes itself.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shadowOf(feedback).getNextStartedActivity().getDataString().contains("uin=123456789&card_type=group"));
        assertEquals("123456789", clipboard());
        assertFalse(popup.isShowing());
    }

    @Test
    public void webEntriesOpenTheirPagesAndPromotionsShowAndClose() throws Exception {
        // activity.json turns on the share promotion, the discount and the common tip; the
        // discount is given an empty path.
        write("activity.json", "{\"share\":1,\"shareTitle\":\"分享有礼\",\"shareUrlTitle\":\"分享\","
                + "\"shareUrlPath\":\"http://www.repeater.example/share.html\",\"discount\":1,\"discountTitle\":\"限时折扣\","
                + "\"discountUrlPath\":\"\",\"common\":1,\"commonTitle\":\"新教程上线 点击查看\","
                + "\"commonUrlPath\":\"http://www.repeater.example/new.html\"}");
        View page = openPage();
        // The four entries below each start WebBrowser with a different type code.
        assertEquals(3, web(page, R.id.about_me_tv).getIntExtra("IntentExtraUrlType", 0));
        assertEquals(4, web(page, R.id.about_me_user_agreement).getIntExtra("IntentExtraUrlType", 0));
        assertEquals(5, web(page, R.id.about_me_privacy).getIntExtra("IntentExtraUrlType", 0));
        assertEquals(2, web(page, R.id.about_me_question).getIntExtra("IntentExtraUrlType", 0));
        Intent beian = web(page, R.id.tv_app_beian);
        // The record lookup entry is opened in a real WebBrowser to check the address it actually
        // loads.
        WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, beian).setup().get();
        assertEquals("https://beian.miit.gov.cn/", shadowOf(browser.webView).getLastLoadedUrl());

        // Promotions appear only after the activity.json request returns, so the test waits for
        // them.
        waitFor(() -> page.findViewById(R.id.about_me_promotion).getVisibility() == View.VISIBLE);
        assertEquals("分享有礼", text(page, R.id.tv_promotion));
        Intent share = web(page, R.id.about_me_promotion);
        assertEquals(10, share.getIntExtra("IntentExtraUrlType", 0));
        assertEquals("http://www.repeater.example/share.html", share.getStringExtra("IntentExtraUrlPath"));
        assertEquals("分享", share.getStringExtra("IntentExtraUrlTitle"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_common_tip).getVisibility());
        assertEquals("新教程上线 点击查看", web(page, R.id.about_me_common_tip).getStringExtra("IntentExtraUrlTitle"));
        // The discount opens the Pro screen with level 99999 instead of a web page.
        page.findViewById(R.id.about_me_discount).performClick();
        Intent discount = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateProActivity.class.getName(), discount.getComponent().getClassName());
        assertEquals(99999, discount.getIntExtra("intent_extra_update_pro_level", 0));

        // Closing the share promotion and the discount hides both, while the common tip stays on
        // screen.
        page.findViewById(R.id.btn_quit_promotion).performClick();
        page.findViewById(R.id.btn_quit_discount).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.about_me_promotion).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.about_me_discount).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_me_common_tip).getVisibility());
    }

    @Test
    public void copyingTheSerialPutsTheUidOnTheClipboard() throws Exception {
        View page = openPage();
        // The serial line shows the uid, two spaces, and the hint to long-press.
        assertEquals(AppHelper.getUid() + "  长按复制", text(page, R.id.tv_serial_id));
        page.findViewById(R.id.about_me_serial_id).performLongClick();
        assertEquals(AppHelper.getUid(), clipboard());
        assertEquals("已复制序列号到剪切板", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules and error paths

    @Test
    public void malformedEmailIsRefusedAndAWrongPasswordShowsTheFindPasswordLink() throws Exception {
        View page = openPage();
        LoginActivity login = openLogin(page);
        // Spaces are checked before the format, so this address gets the space warning and not the
        // format one.
        login(login, "bad mail@x.cn", "pw");
        assertEquals("不能包含空格,特别注意首尾是否包含空格", ShadowToast.getTextOfLatestToast());
        login(login, "abc", "pw");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // The elapsed-time check requires the format test to answer quickly even for a long
        // address with no @; 2_000_000_000 ns is 2 s.
        long began = System.nanoTime();
        login(login, "abcdefghijklmnopqrstuvwxyz01", "pw");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue("a long mistyped address is refused at once", System.nanoTime() - began < 2_000_000_000L);

        // The first login with right1 creates the account, so the later wrong2 attempt meets a
        // stored password.
        login(login, "learner@mail.example", "right1");
        waitFor(login::isFinishing);
        page.findViewById(R.id.tv_quit_account).performLongClick();
        LoginActivity again = openLogin(page);
        login(again, "learner@mail.example", "wrong2");
        // A wrong password keeps the login screen open and reveals the find-password link, and the
        // server's message is shown after a data-error prefix.
        waitFor(() -> again.findViewById(R.id.tv_find_password).getVisibility() == View.VISIBLE);
        assertEquals("数据错误: 密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void deletingTheAccountAsksThenRemovesItOnTheServer() throws Exception {
        View page = openPage();
        LoginActivity login = openLogin(page);
        login(login, "learner@mail.example", "pw1234");
        waitFor(login::isFinishing);

        // Account deletion sits on a long press and asks for confirmation first in a
        // ConfirmDialog.
        page.findViewById(R.id.tv_cancel_user).performLongClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("注销账号将删除账号所有信息", ((TextView) dialog.findViewById(R.id.ToastContentSub)).getText().toString());
        dialog.findViewById(R.id.toast_ok).performClick();
        // Confirming closes the dialog and resets the page at once; the server-side removal is
        // waited for separately.
        assertFalse(dialog.isShowing());
        assertEquals("登录账户", text(page, R.id.tv_about_me_account));
        waitFor(() -> !store().getJSONObject("accounts").has("learner@mail.example"));
        assertFalse(store().getJSONObject("accounts").has("learner@mail.example"));
    }

    @Test
    public void forcedCheckShowsTheTipForTheSameVersionAndNoDownloadStarts() throws Exception {
        // The server reports the installed version itself, so a normal check finds nothing new.
        write("version.txt", AppHelper.getVersionName());
        View page = openPage();
        // last_remote_version is filled when the check returns, which shows the check has
        // finished.
        waitFor(() -> AppSettings.getInstance().getString("last_remote_version").length() > 0);
        assertEquals("", text(page, R.id.tv_update));
        page.findViewById(R.id.tv_update).performLongClick();
        assertEquals("未发现新版本", ShadowToast.getTextOfLatestToast());
        // The bar stays INVISIBLE rather than VISIBLE, so no download started.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.download_update_process).getVisibility());

        // The forced check is bound to a long press on tv_update_force, and it offers even the
        // same version as new.
        page.findViewById(R.id.tv_update_force).performLongClick();
        waitFor(() -> text(page, R.id.tv_update).startsWith("发现新版本:" + AppHelper.getVersionName()));
    }

    @Test
    public void feedbackStopsAfterFourSubmitsAndRefusesAnEmptyText() throws Exception {
        FeedbackActivity feedback = openFeedback(openPage());
        // Submitting with no text is refused before any limit is checked.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("意见为空", ShadowToast.getTextOfLatestToast());
        // A stored count of 4 reaches the limit, so the next submit is refused even though it has
        // text.
        AppSettings.getInstance().putString("last_feedback_cnt", "4");
        ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("再来一次");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("反馈次数太多，请直接联系客服", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** Starts the launcher and selects its third tab; the about-me page's root view. */
    private View openPage() {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // Index 2 is the third tab; idle runs the posted work that shows the fragment.
        home.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // pages holds the tab fragments in tab order, and rootLayout is the about-me page's view.
        return ((AboutMeFragment) home.pages.get(2)).rootLayout;
    }

    /**
     * Clicks the account entry, checks that it asked for LoginActivity, and builds that activity,
     * fully set up, from the same intent.
     */
    private LoginActivity openLogin(View page) {
        page.findViewById(R.id.about_me_account).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private FeedbackActivity openFeedback(View page) {
        page.findViewById(R.id.about_me_feedback).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /**
     * Fills both fields and clicks login; the caller checks the result, at once for local refusals
     * or through waitFor for server answers.
     */
    private static void login(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Clicks the entry and returns the WebBrowser intent it started. */
    private Intent web(View page, int id) {
        page.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads the current text of the TextView found under page by id.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the first item of the primary clip, and throws if nothing has been copied yet.
     */
    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Walks every broadcast sent so far and keeps the last match, so a repeated action gives the
     * newest; returns null when there is none.
     */
    private static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * Answer files are written as UTF-8 so the Chinese titles in activity.json survive.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * store.json holds the server's saved state, here the accounts keyed by email and the feedback
     * array.
     */
    private JSONObject store() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(data, "store.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theUpdateDownloadTakesTheAddressTheVersionCheckGot() throws Exception {
        write("version.txt", "1.30");
        Files.write(new File(data, "update.apk").toPath(), new byte[1000]);
        View page = openPage();
        // The version check leaves the download address in HttpUtil.Config.downloadUrl, so the
        // test waits for both the tip and that address.
        waitFor(() -> text(page, R.id.tv_update).startsWith("发现新版本:1.30") && HttpUtil.Config.downloadUrl != null);
        // The server root is gone now: only the address the check got still reaches update.apk.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:1/");

        // The long press must use the saved address, since any address built from the new
        // server_root would fail.
        page.findViewById(R.id.tv_update).performLongClick();
        waitFor(() -> AppSettings.getInstance().getInt("last_download_progress", 0) == 100);
        // Receiving all 1000 bytes shows that the saved address was the one used.
        assertEquals(1000, new File(AppHelper.getDirectory("download"), "1.30.apk").length());
    }
}
