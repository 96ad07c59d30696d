/*
 * Tests of the shared app core. They use a local AppServer per test, pointed to through
 * AppSettings. Config and settings persistence is checked by setting the private static instance
 * field to null through reflection, so the next getInstance must reload from storage. Other tests
 * drive ConfirmDialog and PopupMenu on a HomeActivity, send HttpClient and ApiClient requests to
 * the server, and call the default uncaught-exception handler to check its crash file and report.
 * Server-side effects are read from store.json in the server folder.
 */
package com.example.ffmpeg_test.Util;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;
import app.player.DismissAction;
import app.player.MenuAdapter;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import popup.PopupMenu;
import server.AppServer;

/** The shared core: settings store, dialog, popup menu, transport and crash handler. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, folder.newFolder("server"));
        // All client requests in these tests go to this server's port.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void configStoreKeepsTheManualBackgroundSwitchAcrossARestart() throws Exception {
        androidx.appcompat.widget.RemoteConfig.getInstance().put("backgroundServiceManual", "1");
        // Nulling the cached singleton makes the next getInstance build a new store, so the value
        // can only come from what was saved.
        Field instance = androidx.appcompat.widget.RemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        assertEquals("1", androidx.appcompat.widget.RemoteConfig.getInstance().get("backgroundServiceManual"));
        // A missing key gives null from RemoteConfig, while AppSettings gives an empty string for
        // a missing string.
        assertEquals(null, androidx.appcompat.widget.RemoteConfig.getInstance().get("no_such_key"));
    }

    @Test
    public void settingIsReadBackFromANewStoreAndMissingKeysGiveDefaults() throws Exception {
        AppSettings.getInstance().putString("last_skin_item", "2");
        AppSettings.getInstance().putString("last_speed", "fast");
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        AppSettings settings = AppSettings.getInstance();
        // Values are stored as strings: 2 parses as an int, while fast does not parse, so getInt
        // returns its default of 100.
        assertEquals(2, settings.getInt("last_skin_item", 3));
        assertEquals("", settings.getString("no_such_key"));
        assertEquals(7, settings.getInt("no_such_key", 7));
        assertEquals(100, settings.getInt("last_speed", 100));
    }

    @Test
    public void confirmDialogButtonReachesItsListenerAndClosesWhenHandled() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.vip_tip_toast, 320, 200, true);
        int[] quitTaps = {0};
        // A button closes the dialog only through its listener. DismissAction closes it, while the
        // quit listener only counts taps, so the dialog stays open after quit.
        dialog.setButtonListener(R.id.toast_ok, new DismissAction(dialog));
        dialog.setButtonListener(R.id.toast_quit, new ConfirmDialog.DialogButtonListener() {
            public void onConfirm() { quitTaps[0]++; }
            public void onCancel() { }
        });
        dialog.show();

        dialog.findViewById(R.id.toast_quit).performClick();
        assertEquals(1, quitTaps[0]);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.toast_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupMenuShowsItsItemsAndATapGivesTheItemsKey() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PopupMenu menu = new PopupMenu(activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
        // Arguments are the shown title, the key the menu reports back, the icon, and the list
        // that receives the item.
        android.support.v4.media.AppHelpers.addMenuItem("打开文件", "open", R.mipmap.icon_open, items);
        android.support.v4.media.AppHelpers.addMenuItem("加入合集", "join", R.mipmap.album, items);
        menu.setItems(items);
        menu.setSize(120, 80);
        ArrayList<String> keys = new ArrayList<>();
        menu.listener = new PopupMenu.PopupMenuListener() {
            // The menu passes only a position, and getItem maps it back to the item's key.
            public void onItemClick(int position) { keys.add(menu.getItem(position).key); }
            public void onItemLongClick(int position) { }
        };
        menu.showAsDropDown(activity.tabLayout);
        RecyclerView list = (RecyclerView) menu.getContentView();
        // Rows exist only after measure and layout, so without this the list would have no
        // children to count or tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 320);

        assertEquals(2, list.getChildCount());
        // Tapping the second row gives the key of the second item added.
        list.getChildAt(1).performClick();
        assertEquals("join", keys.get(0));
    }

    @Test
    public void jsonPostReachesTheServerAndARefusedConnectionReachesFailure() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        String[] answer = new String[2];
        ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
            public void onResponse(int code, String text) { answer[0] = code + ":" + text; }
            public void onFailure(int code, String text) { answer[1] = code + ":" + text; }
        };
        // The first login for u1 answers code 0. The same uid with another password then answers
        // code 1 with the password error text, through onResponse, not onFailure.
        HttpClient.post("/login", "{\"uid\":\"u1\",\"email\":\"a@b.cn\",\"password\":\"one\"}", callback);
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("0:"));
        // Cleared so the next waitFor waits for the new reply instead of passing on the old one.
        answer[0] = null;
        HttpClient.post("/login", "{\"uid\":\"u1\",\"email\":\"a@b.cn\",\"password\":\"two\"}", callback);
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("1:") && answer[0].contains("密码错误"));

        // With the server stopped the connection fails. onFailure is called with code 1 and the
        // fixed no-network text.
        server.stop();
        HttpClient.post("/login", "{}", callback);
        waitFor(() -> answer[1] != null);
        assertEquals("1:error, no network!", answer[1]);
    }

    @Test
    public void eventsTheConfigListsAsUntrackedAreNotSent() throws Exception {
        // Event names listed in noEventTrack are dropped before sending, so tip never reaches the
        // store while open does.
        androidx.appcompat.widget.RemoteConfig.getInstance().noEventTrack.put("tip", 1);
        ApiClient.logEvent("tip", "hidden");
        ApiClient.logEvent("open", "sent");
        File store = new File(folder.getRoot(), "server/store.json");
        // store.json exists only after the server has saved something, so waiting for the file
        // waits for the sent event.
        waitFor(() -> store.exists());
        String saved = new String(Files.readAllBytes(store.toPath()), "UTF-8");
        assertTrue(saved.contains("\"open\""));
        assertFalse(saved.contains("\"tip\""));
    }

    @Test
    public void crashHandlerWritesItsFileAndReportsTheBug() throws Exception {
        AppSettings.getInstance().putString("last_init_privacy", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so a System.exit in the crash handler cannot end the test JVM.
        // checkPermission allows everything else. The old manager is put back in finally, even if
        // the test fails.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit blocked in test"); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            // The app's default handler is called directly on a new thread. That thread's own
            // handler swallows anything the call throws, such as the blocked exit, so the test
            // thread is unaffected. join waits at most 10 s.
            Thread crashed = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
            crashed.setUncaughtExceptionHandler((t, e) -> { });
            crashed.start();
            crashed.join(10000);
        } finally {
            System.setSecurityManager(previous);
        }
        // Exactly one crash file must exist, holding the exception's message. The same message
        // must also reach the server's store.
        File[] crashes = new File(AppHelper.getDirectory("crash")).listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath())).contains("boom"));
        File store = new File(folder.getRoot(), "server/store.json");
        waitFor(store::exists);
        assertTrue(new String(Files.readAllBytes(store.toPath()), "UTF-8").contains("boom"));
    }
}
