/*
 * Robolectric tests that drive the admin screens against a local AppServer, which starts before
 * each test on a free port over a fresh temporary data folder and stops afterwards. Setup writes
 * the server's seed files and points the shared server_root setting at it, so the server must be
 * up before any activity is built. Tests seed users through call and play, which post through the
 * app's own HttpClient and block on a latch. They then reach the screens from HomeActivity's
 * about-me row and pick popup entries by key. Network results are awaited with waitFor, while
 * click handlers are settled by idling the main looper.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import com.example.ffmpeg_test.Util.SingleChatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import per.goweii.actionbarex.ActionBarEx;
import popup.PopupMenu;
import server.AppServer;

/** The admin screens, reached from the about-me page's time-data row. */
@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {
    /**
     * A fresh folder per test keeps server data from carrying over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Replaced when junkUsersAreCountedAndDeleted restarts the server, so stopServer always stops
     * whichever instance is current.
     */
    private AppServer server;
    private File data;
    /**
     * Set by aboutMeTimeData and read by openUserList and openDayTime to fetch the intent the
     * screen started; null until that helper has run.
     */
    private HomeActivity home;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("server");
        Files.write(new File(data, "version.txt").toPath(), "1.24".getBytes("UTF-8"));
        // The pro.json entry with id m1 is the payId the order test sends to createPayOrder.
        Files.write(new File(data, "pro.json").toPath(),
                "{\"choice\":{\"disable\":0,\"detail\":[{\"id\":\"m1\",\"title\":\"月\",\"fee\":1200}]}}".getBytes("UTF-8"));
        // Port 0 lets the server take any free port, so server_root can only be built after start
        // reports it through port().
        server = AppServer.start(0, data);
        // AppSettings is a singleton read by every screen; setting it here, before any activity
        // loads, sends all app traffic to this server.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- jobs

    @Test
    public void userListLoadsWithItsCountAndFindsSortsAndFilters() throws Exception {
        // The list counts three users after this: the two uploaded uids and this device's uid,
        // which the today_all check in the next test shows among the server's users.
        play("a_N1", 600);
        play("b_N2", 60);
        // The email given here is what the last search in this test finds through the server.
        call("/login", "{\"uid\":\"b_N2\",\"email\":\"bob@x.cn\",\"password\":\"p\"}");
        UserListActivity list = openUserList();
        assertEquals("用户列表: 3", title(list));
        assertEquals("1天内在线共有: 3", ShadowToast.getTextOfLatestToast());
        // The loading spinner must be hidden once the first load finishes.
        assertEquals(View.GONE, list.findViewById(R.id.pb_user_list_loading).getVisibility());

        menu(list, "search");
        assertEquals(View.VISIBLE, list.findViewById(R.id.panel_search).getVisibility());
        // Only a_N1 contains "a_N", so one row remains.
        search(list, "a_N");
        assertEquals(1, list.adapter.getItemCount());
        assertTrue(row(list, 0).contains("uid: a_N1"));
        // A second search looks through all users, not the rows the first one left.
        menu(list, "search");
        search(list, "N2");
        assertEquals(1, list.adapter.getItemCount());
        assertTrue(row(list, 0).contains("uid: b_N2"));
        // After sort the list has a third row again, so sort works on all users rather than the
        // one-row search result; a_N1 lands last.
        menu(list, "sort");
        assertTrue(row(list, 2).contains("uid: a_N1"));
        // No user is VIP, so the filter leaves zero rows and toasts that count.
        menu(list, "vip");
        assertEquals(0, list.adapter.getItemCount());
        assertEquals("共有数据: 0", ShadowToast.getTextOfLatestToast());
        menu(list, "today_newer");
        assertEquals("今日共有数据: 3", ShadowToast.getTextOfLatestToast());

        // "bob@" matches no uid in the loaded list, so the screen toasts and asks the server,
        // which matches the email and adds one row later.
        menu(list, "search");
        search(list, "bob@");
        assertEquals("没有找到该uid, 继续在数据库中查找", ShadowToast.getTextOfLatestToast());
        // The fallback row comes over the network, so the check waits; it is raw JSON, hence the
        // read through ApiClient.getString.
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals("b_N2", ApiClient.getString(row(list, 0), "uid"));
    }

    @Test
    public void menuShowsTheServerListsStatisticsFeedbackOrdersTodayAndIos() throws Exception {
        call("/login", "{\"uid\":\"a_N1\",\"email\":\"amy@x.cn\",\"password\":\"p\"}");
        call("/feedback", "{\"uid\":\"a_N1\",\"userName\":\"amy@x.cn\",\"content\":\"太慢\",\"contact\":\"qq\"}");
        call("/createPayOrder", "{\"uid\":\"a_N1\",\"userName\":\"amy@x.cn\",\"payId\":\"m1\",\"payType\":\"wx\"}");
        UserListActivity list = openUserList();

        menu(list, "sta");
        waitFor(() -> list.adapter.getItemCount() > 0);
        // Two uids in total: a_N1 from the login and this device's own uid.
        assertEquals("uid总数: 2", row(list, 0));
        menu(list, "feedback");
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals("太慢", ApiClient.getString(row(list, 0), "content"));
        menu(list, "order");
        waitFor(() -> list.adapter.getItemCount() == 2);
        // Row 0 holds JSON with the field user_name, while row 1 is preformatted text with
        // userName, so each is checked in its own form.
        assertEquals("amy@x.cn", ApiClient.getString(row(list, 0), "user_name"));
        assertTrue(row(list, 1).contains("userName: amy@x.cn"));
        menu(list, "today_all");
        waitFor(() -> list.adapter.getItemCount() == 4);
        // Rows 2 and 3 are compared as a set so the test does not depend on the order the server
        // returns them in.
        assertEquals(Set.of("a_N1", AppHelper.getUid()),
                Set.of(ApiClient.getString(row(list, 2), "uid"), ApiClient.getString(row(list, 3), "uid")));

        menu(list, "ios");
        // Switching to ios mode reloads the list; the title reading zero users marks that reload
        // as done.
        waitFor(() -> title(list).equals("用户列表: 0"));
        assertEquals(0, list.adapter.getItemCount());
        assertTrue(list.iosMode);
        list.findViewById(R.id.user_list_abc).findViewById(R.id.btn_menu_more).performClick();
        PopupMenu popup = (PopupMenu) latestPopup();
        // The loop ends at the first null from getItem, so every entry of the popup is checked.
        for (int i = 0; popup.getItem(i) != null; i++) {
            assertFalse("ios".equals(popup.getItem(i).key));
        }
    }

    @Test
    public void perUserMenuMarksCopiesDeletesAndIsRefusedVipAndExchange() throws Exception {
        call("/login", "{\"uid\":\"a_N1\",\"email\":\"amy@x.cn\",\"password\":\"p\"}");
        UserListActivity list = openUserList();
        // The two rows are a_N1 and this device's uid in either order, so amy's index is found
        // first and the other row is 1 - amy.
        int amy = row(list, 0).contains("a_N1") ? 0 : 1;

        userMenu(list, amy, "mark");
        Dialog mark = ShadowDialog.getLatestDialog();
        assertEquals("uid: a_N1\nuserName: amy@x.cn", ((TextView) mark.findViewById(R.id.ToastContentSub)).getText().toString());
        mark.findViewById(R.id.tv_copy_uid).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a_N1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        mark.findViewById(R.id.tv_copy_username).performClick();
        assertEquals("amy@x.cn", clip.getPrimaryClip().getItemAt(0).getText().toString());
        mark.findViewById(R.id.tv_check_exchange).performClick();
        // The server answers the check as invalid, and the redeem button must then stay hidden.
        waitFor(() -> "兑换码无效".equals(((TextView) mark.findViewById(R.id.tv_exchange_val)).getText().toString()));
        assertEquals(View.GONE, mark.findViewById(R.id.tv_exchange_req).getVisibility());
        View quit = mark.findViewById(R.id.toast_quit);
        int[] at = new int[2];
        quit.getLocationInWindow(at);
        // The close button must be as tall as the copy buttons and end inside the dialog window,
        // so it is fully visible.
        assertEquals(mark.findViewById(R.id.tv_copy_uid).getHeight(), quit.getHeight());
        assertTrue(at[1] + quit.getHeight() <= mark.getWindow().getDecorView().getHeight());
        // The redeem button stays hidden; pressed anyway, the stand-in refuses it too and the dialog says so.
        int shown = ShadowToast.shownToastCount();
        mark.findViewById(R.id.tv_exchange_req).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown && "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused redeem leaves the mark dialog open.
        assertTrue(mark.isShowing());
        ((EditText) mark.findViewById(R.id.edit_user_mark)).setText("老用户");
        mark.findViewById(R.id.tv_mark_req).performClick();
        waitFor(() -> "mark user成功,请刷新".equals(ShadowToast.getTextOfLatestToast()));
        // find matches marks too, so searching by the new mark returns a_N1.
        assertEquals("a_N1", ApiClient.getString(find("老用户").getString(0), "uid"));

        userMenu(list, amy, "vip");
        Dialog vip = ShadowDialog.getLatestDialog();
        ((EditText) vip.findViewById(R.id.edit_vip_month)).setText("30");
        vip.findViewById(R.id.toast_ok).performClick();
        // The server refuses the VIP charge, and the screen shows its message after its own
        // prefix.
        waitFor(() -> "chargeVip发生错误：不能充值VIP".equals(ShadowToast.getTextOfLatestToast()));

        userMenu(list, 1 - amy, "del");
        // Deleting this device's own uid is refused locally, so the toast is there at once,
        // without waiting.
        assertEquals("不能删除该uid", ShadowToast.getTextOfLatestToast());
        userMenu(list, amy, "del");
        waitFor(() -> "delUid成功,请刷新".equals(ShadowToast.getTextOfLatestToast()));
        // After the server deletes the uid, a search for it returns an empty array.
        assertEquals(0, find("a_N1").length());
    }

    @Test
    public void dayAndMonthStatisticsShowTheirFiguresAndSwitchPlatform() throws Exception {
        play("a_N1", 60);
        UserListActivity list = openUserList();

        menu(list, "day_stat");
        UserDayStatActivity day = Robolectric.buildActivity(UserDayStatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        SingleChatView uids = day.findViewById(R.id.uid_cnt_chart_view);
        // The chart has 31 columns: index 29 shows the two uids, and the last, index 30, is a
        // summary column labelled total (per on the second chart).
        waitFor(() -> uids.values.size() == 31);
        assertEquals("2", uids.valueLabels.get(29));
        assertEquals("total", uids.bottomLabels.get(30));
        assertEquals("per", ((SingleChatView) day.findViewById(R.id.cur_cnt_chart_view)).bottomLabels.get(30));
        ((ActionBarEx) day.findViewById(R.id.user_day_stat_abc)).getView(R.id.btn_menu_more).performClick();
        // Choosing ios retitles the screen and reloads the chart, whose summary column then reads
        // 0.
        clickPopupKey("ios");
        assertEquals("每日统计 all_ios", ((TextView) ((ActionBarEx) day.findViewById(R.id.user_day_stat_abc)).getView(R.id.abc_common_title)).getText().toString());
        assertEquals("0", uids.valueLabels.get(30));

        menu(list, "month_stat");
        UserMonthStatActivity month = Robolectric.buildActivity(UserMonthStatActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        SingleChatView users = month.findViewById(R.id.uid_cnt_chart_view);
        // The month chart has 13 columns: index 11 is the current month with its two uids, and
        // index 12 drops to 0 once ios is chosen.
        waitFor(() -> users.values.size() == 13);
        assertEquals("2", users.valueLabels.get(11));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), users.bottomLabels.get(11));
        ((ActionBarEx) month.findViewById(R.id.user_day_stat_abc)).getView(R.id.btn_menu_more).performClick();
        clickPopupKey("ios");
        assertEquals("0", users.valueLabels.get(12));
    }

    @Test
    // On a dense screen the chart's twelve columns are wider than its drag limit of 500 px.
    @Config(qualifiers = "xxhdpi")
    public void dailyUsageTimeShowsTheChartForAChosenDate() throws Exception {
        // The device's uid plays 1200, which the chart shows at today's column 11 as the label 20
        // and the total as 20 minutes, a factor of 60.
        play(AppHelper.getUid(), 1200);
        DayTimeStatActivity stat = openDayTime();
        SingleChatView chart = stat.findViewById(R.id.day_time_chart_view);
        TextView total = stat.findViewById(R.id.tv_day_time_total);
        waitFor(() -> chart.values.size() == DayTimeStatActivity.dayCount);
        assertEquals("20", chart.valueLabels.get(11));
        assertEquals(5, (int) chart.values.get(11));
        assertEquals(new SimpleDateFormat("MM.dd").format(new Date()), chart.bottomLabels.get(11));
        // The right edge of column 12 is 12 * (barWidth + columnSpacing) + scrollOffset; it must
        // fall in the right half of the view, so the starting offset keeps the newest columns on
        // screen.
        int lastColumn = 12 * (chart.barWidth + chart.columnSpacing) + chart.scrollOffset;
        assertTrue(lastColumn > chart.getWidth() / 2 && lastColumn < chart.getWidth());
        // A drag goes on from where the chart was put.
        int put = chart.scrollOffset;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 310, 50, 0));
        // A 10 px move from x 300 to 310 adds exactly 10 to the offset the chart started with
        // rather than resetting it.
        assertEquals(put + 10, chart.scrollOffset);
        assertTrue(total.getText().toString().endsWith("播放 20 分钟"));

        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -5);
        ((DatePicker) stat.findViewById(R.id.dp_day_time)).updateDate(past.get(Calendar.YEAR),
                past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        String pastLabel = new SimpleDateFormat("MM.dd").format(past.getTime());
        waitFor(() -> pastLabel.equals(chart.bottomLabels.get(11)));
        assertTrue(total.getText().toString().endsWith("播放 0 分钟"));
    }

    // ---- rules and error paths

    @Test
    public void junkUsersAreCountedAndDeleted() throws Exception {
        // Epoch seconds ten days ago (10 * 86400 seconds), used for every time field of the one
        // seeded user.
        long old = System.currentTimeMillis() / 1000 - 10 * 86400;
        Files.write(new File(data, "store.json").toPath(), ("{\"users\":[{\"uid\":\"old_N\",\"firstTime\":" + old
                + ",\"lastTickTime\":" + old + ",\"days\":[" + old + "],\"calls\":1,\"accTime\":0}]}").getBytes("UTF-8"));
        // The server reads store.json at start, so it is restarted, and server_root is set again
        // because the new instance takes a new port.
        server.stop();
        server = AppServer.start(0, data);
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
        UserListActivity list = openUserList();
        assertEquals("用户列表: 1", title(list));

        menu(list, "junk_stat");
        // junk_stat counts the ten-day-old user and junk_del removes it, after which the server
        // cannot find it.
        waitFor(() -> "staJunkUser: 1".equals(ShadowToast.getTextOfLatestToast()));
        menu(list, "junk_del");
        waitFor(() -> "delJunkUser: 1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, find("old_N").length());
    }

    @Test
    public void vipDialogRejectsDaysOutOfRangeWithoutAsking() throws Exception {
        call("/login", "{\"uid\":\"a_N1\",\"email\":\"amy@x.cn\",\"password\":\"p\"}");
        UserListActivity list = openUserList();
        userMenu(list, row(list, 0).contains("a_N1") ? 0 : 1, "vip");
        Dialog vip = ShadowDialog.getLatestDialog();
        ((EditText) vip.findViewById(R.id.edit_vip_month)).setText("4000");
        vip.findViewById(R.id.toast_ok).performClick();
        // The toast is checked without waiting, so 4000 is rejected on the click itself, and the
        // dialog stays open for another try.
        assertEquals("输入有误 4000", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isShowing());
    }

    @Test
    public void draggingTheUsageChartPastItsRightEdgeGoesThreeDaysBack() throws Exception {
        DayTimeStatActivity stat = openDayTime();
        SingleChatView chart = stat.findViewById(R.id.day_time_chart_view);
        waitFor(() -> chart.values.size() == DayTimeStatActivity.dayCount);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Pressing at x 100 and releasing at x 400 without moves counts as a 300 px drag, which
        // sets startIndex to 3; the reload then labels column 11 with the date three days back.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 50, 0));
        assertEquals(3, stat.startIndex);
        Calendar back = Calendar.getInstance();
        back.add(Calendar.DAY_OF_MONTH, -3);
        String label = new SimpleDateFormat("MM.dd").format(back.getTime());
        waitFor(() -> label.equals(chart.bottomLabels.get(11)));
    }

    // ---- helpers

    /** The launcher's about-me page. */
    private View aboutMeTimeData() throws Exception {
        // A new HomeActivity is built on every call and replaces home; tab 2 is the about-me page,
        // and idling runs the tab switch before the row is looked up.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View row = home.findViewById(R.id.about_me_time_data);
        assertNotNull(row);
        return row;
    }

    /** Long press on the about-me time-data row, then the user list it opens, loaded. */
    private UserListActivity openUserList() throws Exception {
        // Robolectric only records started activities, so the intent is taken from the shadow and
        // the list is built from it by hand; waitFor covers its network load.
        aboutMeTimeData().performLongClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, next).setup().get();
        waitFor(() -> title(list).startsWith("用户列表: "));
        return list;
    }

    private DayTimeStatActivity openDayTime() throws Exception {
        // A plain click opens the usage screen instead; callers wait on its chart themselves.
        aboutMeTimeData().performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DayTimeStatActivity.class, next).setup().get();
    }

    private static String title(UserListActivity list) {
        return ((TextView) ((ActionBarEx) list.findViewById(R.id.user_list_abc)).getView(R.id.abc_common_title)).getText().toString();
    }

    private static String row(UserListActivity list, int i) {
        UserListAdapter.UserItem item = list.adapter.getItemAt(i);
        // A row's text is info when set, otherwise json, otherwise name, so tests parse JSON only
        // from rows that carry no info.
        return item.info != null ? item.info : item.json != null ? item.json : item.name;
    }

    private static void menu(UserListActivity list, String key) {
        ((ActionBarEx) list.findViewById(R.id.user_list_abc)).getView(R.id.btn_menu_more).performClick();
        clickPopupKey(key);
    }

    /** Taps the "more" button of a row, then an entry of the per-user menu. */
    private static void userMenu(UserListActivity list, int position, String key) {
        RecyclerView rv = list.findViewById(R.id.rv_user_list);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_user_more).performClick();
        clickPopupKey(key);
    }

    /** Taps the row with this key in the popup menu shown last. */
    private static void clickPopupKey(String key) {
        // The popup shown last is expected to be a PopupMenu whose content view is a RecyclerView
        // of entries.
        PopupMenu popup = (PopupMenu) latestPopup();
        RecyclerView rows = (RecyclerView) popup.getContentView();
        layout(rows);
        for (int i = 0; popup.getItem(i) != null; i++) {
            if (key.equals(popup.getItem(i).key)) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Idling runs the work the entry's click posts, such as opening a dialog or the
                // next screen, before the caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A key with no entry fails the test by name instead of passing silently.
        throw new AssertionError("no menu entry " + key);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void layout(View v) {
        // An exact 1080 by 4000 size is tall enough for every row of these short lists to get a
        // view holder.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void search(UserListActivity list, String text) {
        ((EditText) list.findViewById(R.id.edit_uid)).setText(text);
        list.findViewById(R.id.btn_search).performClick();
    }

    /** A play-time upload through the app's own call, for the given uid. */
    private static void play(String uid, int totalTime) throws Exception {
        // The uploaded record carries a fixed file path; only uid and totalTime vary between
        // calls.
        JSONObject record = new JSONObject().put("uid", uid).put("playType", 1).put("preTime", 0)
                .put("totalTime", totalTime).put("thisFile", "/sdcard/a.mp3");
        call("/uploadPlayRecord", record.toString());
    }

    /** The stand-in's users whose uid, name or mark contains str (asked as this device). */
    private static JSONArray find(String str) throws Exception {
        // The search is made as this device's uid, and the answer is parsed as a JSON array of
        // users.
        return new JSONArray(call("/findUidUser", new JSONObject().put("uid", AppHelper.getUid()).put("str", str).toString()));
    }

    /** A call through the app's transport, waited for; the payload or message. */
    private static String call(String path, String json) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The one-element array lets the callback hand its text back, since the anonymous class
        // can only capture effectively final locals.
        String[] out = new String[1];
        HttpClient.post(path, json, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(int code, String text) {
                out[0] = text;
                done.countDown();
            }

            @Override
            public void onFailure(int code, String text) {
                out[0] = text;
                done.countDown();
            }
        });
        // Waiting at most five seconds and asserting the latch reached zero makes a hung request
        // fail the test instead of blocking it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Success and failure both return their text, so callers cannot tell them apart from the
        // result.
        return out[0];
    }

    @Test
    public void withoutNetworkTheCheckSaysSoAndTheRedeemPassesTheFailureOnAsItCame() throws Exception {
        call("/login", "{\"uid\":\"a_N1\",\"email\":\"amy@x.cn\",\"password\":\"p\"}");
        UserListActivity list = openUserList();
        userMenu(list, 0, "mark");
        Dialog mark = ShadowDialog.getLatestDialog();
        TextView answer = mark.findViewById(R.id.tv_exchange_val);
        // server_root is moved to port 1 only after the list and dialog have loaded, so only the
        // later calls fail to connect.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:1/");

        mark.findViewById(R.id.tv_check_exchange).performClick();
        waitFor(() -> "error, no network!".equals(answer.getText().toString()));
        // The redeem goes through ForwardingCallback, whose failure carries no text.
        mark.findViewById(R.id.tv_exchange_req).performClick();
        // The failed redeem clears the answer text, leaving it empty.
        waitFor(() -> answer.getText().length() == 0);
    }
}
