/*
 * Exercises the online-album browser, the cloud-drive browser with its sign-in, paging and
 * downloads, and the downloaded-files list, all against local HTTP servers backed by temporary
 * folders. Before each test, startServers points AppSettings at both servers and writes the
 * version file and the drive's sign-in address into the app server's data folder. Tests then add
 * files under data or drive before opening the screens. openDrive walks from the home page through
 * sign-in, while rows, cells, text and layout read what is shown. Network work runs off the main
 * thread, so waitFor polls for the expected state instead of relying on idle alone.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AboutMeFragment;
import app.listeners.BaiduPanCallback;
import app.player.MenuAdapter;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.ReboundScrollView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import popup.PopupMenu;
import server.AppServer;
import server.PanServer;

/** Online files, the cloud drive and the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * TemporaryFolder gives each test fresh server and drive folders, so files written by one test
     * never appear in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private PanServer pan;
    private File data;
    private File drive;
    private HomeActivity home;

    @Before
    public void startServers() throws Exception {
        data = folder.newFolder("server");
        drive = folder.newFolder("drive");
        server = AppServer.start(0, data);
        pan = PanServer.start(0, drive);
        // Both addresses use the ports read back from the started servers.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
        AppSettings.getInstance().putString("pan_root", "http://127.0.0.1:" + pan.port() + "/");
        // version.txt is filled with the app's own version name, so the server reports the same
        // version the app runs.
        write(new File(data, "version.txt"), AppHelper.getVersionName());
        // netdisk.txt gives the app the drive's sign-in address. openDrive follows this URL, and
        // theDriveRowSaysSoWhenTheServerHasNoAddress deletes the file to take the address away.
        write(new File(data, "netdisk.txt"), "http://127.0.0.1:" + pan.port()
                + "/oauth/authorize?response_type=token&client_id=app&redirect_uri=oob&scope=basic,netdisk");
    }

    @After
    public void stopServers() {
        server.stop();
        pan.stop();
    }

    // ---- jobs

    @Test
    public void onlineAlbumsShowTheirCountAndPageTabsAndAnAlbumListsItsEnabledTracks() throws Exception {
        // Seven single-track albums plus the 听力 folder make the eight counted in the header. The
        // second of the two tabs holds only album7 and 听力.
        for (int i = 1; i <= 7; i++) {
            write(new File(data, "online/album" + i + "/t.mp3"), "x");
        }
        write(new File(data, "online/听力/a.mp3"), "audio");
        write(new File(data, "online/听力/a.lrc"), "[00:01]a");
        // 听力 holds one mp3 with content, its lyric file and an empty mp3. The assertions below
        // count and list only a.mp3, so neither the .lrc nor the empty mp3 is included.
        write(new File(data, "online/听力/b.mp3"), "");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 1 is the file-manager page; idle lets its fragment build its view before the button
        // is looked up.
        home.tabLayout.getTabAt(1).select();
        idle();
        ((FileManagerFragment) home.pages.get(1)).getView().findViewById(R.id.btn_online_file).performClick();
        // Robolectric records startActivity calls without launching anything, so the recorded
        // intent is replayed into a newly built activity.
        OnlineFileActivity online = Robolectric.buildActivity(OnlineFileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> text(online, R.id.tv_online_file_count).equals("共8个专辑"));
        TabLayout tabs = online.tabLayout;
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Clicking the second page tab both moves the selection and swaps the grid's contents.
        online.tabList.get(1).performClick();
        RecyclerView grid = online.findViewById(R.id.rv_online_file);
        // A RecyclerView creates no child views until measured and laid out, so this is needed
        // before cells or getChildAt can see any.
        layout(grid);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList("album7", "听力"), cells(grid));
        View album = grid.getChildAt(1);
        assertEquals("1个文件", ((TextView) album.findViewById(R.id.online_file_count)).getText().toString());

        album.performClick();
        Intent intent = shadowOf(online).getNextStartedActivity();
        OnlineFileDetailActivity detail = Robolectric.buildActivity(OnlineFileDetailActivity.class, intent).setup().get();
        ListView tracks = detail.findViewById(R.id.lv_online_detail);
        waitFor(() -> tracks.getAdapter() != null);
        assertEquals(1, tracks.getAdapter().getCount());
        assertEquals("a.mp3", tracks.getAdapter().getItem(0));
    }

    @Test
    public void theDriveListsItsRootOpensAFolderAndGoesBack() throws Exception {
        write(new File(drive, "music/lesson1.mp3"), "abc");
        // The video folder is empty and must still appear in the listing.
        new File(drive, "video").mkdirs();
        write(new File(drive, "readme.txt"), "hi");
        BaiduPanActivity pan = openDrive();
        assertEquals(Arrays.asList("music", "video", "readme.txt"), rows(pan));
        assertEquals("/", text(pan, R.id.tv_baidu_pan_path));
        waitFor(() -> text(pan, R.id.tv_baidu_pan_user).equals("用户: drive"));

        row(pan, 0).performClick();
        waitFor(() -> text(pan, R.id.tv_baidu_pan_path).equals("/music/"));
        assertEquals(Arrays.asList("lesson1.mp3"), rows(pan));
        // lesson1.mp3 is 3 bytes, which rounds to 0.00 MB.
        assertEquals("文件大小: 0.00 MB", ((TextView) row(pan, 0).findViewById(R.id.pan_file_desc)).getText().toString());

        pan.findViewById(R.id.tv_baidu_pan_back).performClick();
        waitFor(() -> text(pan, R.id.tv_baidu_pan_path).equals("/"));
        assertEquals(Arrays.asList("music", "video", "readme.txt"), rows(pan));
    }

    @Test
    public void aListedFolderAfterAFileGetsTheFolderIconAndSizesPastTwoGigabytesShow() throws Exception {
        BaiduPanActivity pan = openDrive();
        // Feeds a listing straight to the callback, bypassing the server, with the file before the
        // folder. The size 3221225472 is past the int maximum of 2147483647, and 3221225472 /
        // 1048576 gives the expected 3072.00 MB.
        new BaiduPanCallback(pan, 0, 0).onResponse(0, "[{\"server_filename\":\"big.mp4\",\"isdir\":0,\"category\":1,"
                + "\"size\":3221225472},{\"server_filename\":\"later\",\"isdir\":1}]");
        idle();
        assertEquals(Arrays.asList("big.mp4", "later"), rows(pan));
        assertEquals("文件大小: 3072.00 MB", ((TextView) row(pan, 0).findViewById(R.id.pan_file_desc)).getText().toString());
        // The folder that follows a file must still carry the folder icon.
        assertEquals(R.mipmap.folder, pan.fileEntries.get(1).iconId);
    }

    @Test
    public void aDriveFileDownloadsWithItsRingAndAFailedOneSaysSoAndGetsItsIconBack() throws Exception {
        write(new File(drive, "music/lesson1.mp3"), "lesson one");
        write(new File(drive, "music/lesson2.mp3"), "lesson two");
        // For files under /music/, the test expects downloads in the download/_music_ folder.
        File saved = new File(AppHelper.getDirectory("download/_music_"), "lesson1.mp3");
        // lesson2.mp3 cannot be written: a folder holds its place.
        write(new File(AppHelper.getDirectory("download/_music_"), "lesson2.mp3/keep"), "");
        BaiduPanActivity pan = openDrive();
        row(pan, 0).performClick();
        waitFor(() -> rows(pan).equals(Arrays.asList("lesson1.mp3", "lesson2.mp3")));

        View first = row(pan, 0);
        first.findViewById(R.id.pic_download).performClick();
        // The ring shows as soon as the click is handled, before any bytes arrive.
        assertEquals(View.VISIBLE, first.findViewById(R.id.pan_file_progress).getVisibility());
        waitFor(() -> saved.isFile() && new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).equals("lesson one"));
        idle();
        // After a successful download, the icon stays hidden and the ring stays shown.
        assertEquals(View.GONE, first.findViewById(R.id.pic_download).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pan_file_progress).getVisibility());

        View second = row(pan, 1);
        second.findViewById(R.id.pic_download).performClick();
        // The wait is on the icon's return, which the failure path restores, and the toast is
        // checked afterwards.
        waitFor(() -> second.findViewById(R.id.pic_download).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载出错:"));
        assertEquals(View.GONE, second.findViewById(R.id.pan_file_progress).getVisibility());
    }

    @Test
    public void theDownloadedFilesMenuPlaysThePickedFile() throws Exception {
        File file = new File(AppHelper.getDirectory("download/_music_"), "lesson1.mp3");
        write(file, "lesson one");
        BaiduPanActivity pan = openDrive();
        pan.findViewById(R.id.btn_menu_more).performClick();
        // The menu opens as a popup window, found through the application shadow and cast to the
        // app's PopupMenu.
        PopupMenu popup = (PopupMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = (RecyclerView) popup.getContentView();
        layout(items);
        // The first menu item opens the downloaded-files list.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(pan).getNextStartedActivity()).setup().get();

        RecyclerView list = downloads.findViewById(R.id.rv_download_list);
        layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Picking a row should broadcast its path, mark it selected and close the list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The newest matching broadcast is the one the click just sent.
        Intent play = lastBroadcast("FileListAction");
        assertEquals(file.getPath(), play.getStringExtra("file_path"));
        assertEquals(0, ((MenuAdapter) list.getAdapter()).selectedPosition);
        assertTrue(downloads.isFinishing());
    }

    // ---- rules

    @Test
    public void theDriveRowSaysSoWhenTheServerHasNoAddress() throws Exception {
        // Without netdisk.txt, the server has no drive address; the click must only toast and
        // start no activity.
        new File(data, "netdisk.txt").delete();
        openAboutMe().findViewById(R.id.about_me_netdisk).performClick();
        waitFor(() -> "网盘地址错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullingUpPastTheLastRowShowsTenMoreUntilAllAreShown() throws Exception {
        // There are twelve files, f10 to f21. The first listing shows 10, one pull adds the
        // remaining 2, and the footer then switches to its no-more text.
        for (int i = 10; i < 22; i++) {
            write(new File(drive, "f" + i + ".txt"), "x");
        }
        BaiduPanActivity pan = openDrive();
        assertEquals(10, rows(pan).size());
        assertEquals("上拉加载更多", text(pan, R.id.tv_baidu_pan_more));

        pullUp(pan);
        assertEquals(12, rows(pan).size());
        assertEquals("没有更多了", text(pan, R.id.tv_baidu_pan_more));
    }

    // ---- helpers

    private View openAboutMe() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.getTabAt(2).select();
        idle();
        return ((AboutMeFragment) home.pages.get(2)).rootLayout;
    }

    /** From the launcher's about-me page to the drive, signed in, its root listed. */
    private BaiduPanActivity openDrive() throws Exception {
        View page = openAboutMe();
        page.findViewById(R.id.about_me_netdisk).performClick();
        // The click fetches the drive address off the main thread, so the test waits until an
        // activity start is recorded.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent carries 9 under IntentExtraUrlType; a missing extra reads as 0 and fails
        // here.
        assertEquals(9, intent.getIntExtra("IntentExtraUrlType", 0));
        BaiduPanActivity pan = Robolectric.buildActivity(BaiduPanActivity.class, intent).setup().get();
        WebView login = pan.findViewById(R.id.baidu_pan_login);
        // The WebView's part: the sign-in page sends it on to the address with the token.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(login).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header keeps the redirect target carrying
        // the token.
        connection.setInstanceFollowRedirects(false);
        String next = connection.getHeaderField("Location");
        // Handing that address to the WebViewClient's onPageStarted mimics the WebView navigating
        // there.
        shadowOf(login).getWebViewClient().onPageStarted(login, next, null);
        // The path label reading / shows that sign-in finished and the root was listed.
        waitFor(() -> text(pan, R.id.tv_baidu_pan_path).equals("/"));
        return pan;
    }

    /** Drags the drive's list up past its end and lets it spring back. */
    private static void pullUp(BaiduPanActivity pan) {
        ReboundScrollView scroll = pan.findViewById(R.id.baidu_pan_scroll);
        layout(scroll);
        // 100000 exceeds any content height used here, so the list is scrolled to its end before
        // the drag.
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // A press at y 300, moves to 250 and 150, and a release drag the finger 150 pixels upward
        // past the end. Timestamps 10 ms apart keep the events in order.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 150, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 150, 0));
        // Advancing the clock 500 ms lets the spring-back and the load it triggers run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(BaiduPanActivity pan, int i) {
        // Rows are direct children of the list view, so i counts shown rows, not adapter
        // positions.
        return ((ViewGroup) pan.findViewById(R.id.baidu_pan_list)).getChildAt(i);
    }

    /**
     * Names are collected in child order, which is the order the rows are shown.
     */
    private static List<String> rows(BaiduPanActivity pan) {
        ViewGroup list = pan.findViewById(R.id.baidu_pan_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.pan_file_name)).getText().toString());
        }
        return names;
    }

    private static List<String> cells(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.online_file_name)).getText().toString());
        }
        return names;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void layout(View view) {
        // Exact 480 by 480 specs give the view a fixed size regardless of its parent, so it lays
        // out its children.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
    }

    private static Intent lastBroadcast(String action) {
        // The loop keeps overwriting found, so the last matching broadcast wins; the result is
        // null when none matches.
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private static void write(File file, String text) throws Exception {
        // Parent folders are created first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        // This runs only tasks already queued on the main looper; it does not wait for other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
