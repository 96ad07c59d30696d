/*
 * Robolectric tests for the screens opened from the player page's full-screen button: the portrait
 * player, the landscape player and the lyric screen. Each test starts a local AppServer in a
 * temporary folder and points server_root at it, so uploads and licence answers go through that
 * server and its store.json can be read back. launcher() builds HomeActivity and registers
 * PlayerService and RepeatService binders, so the screens' bind calls reach service instances that
 * were actually created. Every activity built is kept in controllers and torn down newest first
 * after the test, then the server is stopped.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.player.ToastOverlay;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.MediaLibrary;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The other player screens, reached from the player page: MainActivity, MainLandActivity, LyricModeActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private HomeFragment home;
    private File music;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        PlayerController.instance = null;
        LyricLoader.instance = null;
        MediaLibrary.cache = null;
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // Port 0 lets the server take any free port; server.port() reports the one chosen for the
        // server_root URL.
        server = AppServer.start(0, folder.newFolder("server"));
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        // Newest first, so a screen closes before the one it was opened from; screens a test
        // already destroyed are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        server.stop();
    }

    // ---- the three jobs ----

    @Test
    public void mainActivityPlaysPausesBySeeksAndUploadsThePlayTime() throws Exception {
        File file = wav("t1.wav", 20);
        AppSettings settings = AppSettings.getInstance();
        // Two earlier records whose preTime and totalTime sums, 50 and 800, are the values the
        // upload checked at the end must carry.
        settings.putPlaybackRecord("/x/a.wav", record(30, 300));
        settings.putPlaybackRecord("/x/b.wav", record(20, 500));
        launcher();
        playFromFileScreen(file);
        home.binding.pauseButton.performClick();

        MainActivity main = open(MainActivity.class);
        assertTrue(main.player.isPlaying());
        assertEquals(View.VISIBLE, main.binding.btnPause.getVisibility());

        View screen = main.binding.root;
        // A double tap on the screen toggles play: the first pauses and shows btnPlay, the second
        // plays again.
        doubleTap(screen);
        assertFalse(main.player.isPlaying());
        assertEquals(View.VISIBLE, main.binding.btnPlay.getVisibility());
        doubleTap(screen);
        assertTrue(main.player.isPlaying());

        int before = main.player.getCurrentPosition();
        // A 300 px horizontal drag, from 100 to 400, shows a 3 s fast-forward message with the
        // target time as mm:ss (before = 5000 gives 00:08), and the seek of +3000 ms happens on
        // the up.
        touch(screen, MotionEvent.ACTION_DOWN, 100);
        touch(screen, MotionEvent.ACTION_MOVE, 400);
        assertEquals("快进: 3秒\n" + String.format("00:%02d", (before + 3000) / 1000),
                main.binding.toastContainer.getText().toString());
        touch(screen, MotionEvent.ACTION_UP, 400);
        assertEquals(before + 3000, main.player.getCurrentPosition(), 50);

        // The ruler shows 6 s across its width: dragging it left by a sixth goes 1 s on.
        WaveView ruler = main.binding.timeView;
        // 200 ms of looper time lets the ruler catch up with the new position before its time is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        long shown = ruler.getCurrentTime();
        touch(ruler, MotionEvent.ACTION_DOWN, ruler.getWidth() / 2f);
        // The ruler spans 6 s across its width, so moving left by width/6 moves its time 1000 ms
        // on (±5), and the player is seeked to the same point.
        touch(ruler, MotionEvent.ACTION_MOVE, ruler.getWidth() / 2f - ruler.getWidth() / 6f);
        assertEquals(shown + 1000, ruler.getCurrentTime(), 5);
        assertEquals(ruler.getCurrentTime(), main.player.getCurrentPosition(), 50);

        // The last play in the server's store must carry the summed totals from the records above
        // and the playing file's path.
        JSONObject play = waitForPlay();
        assertEquals(800, play.getInt("totalTime"));
        assertEquals(50, play.getInt("preTime"));
        assertEquals(file.getPath(), play.getString("thisFile"));
    }

    @Test
    public void landscapeScreenTogglesSkipsStepsThroughTheAlbumAndHidesItsPanels() throws Exception {
        // The .mp4 names make the full-screen button open the landscape screen instead of
        // MainActivity.
        File first = wav("a.mp4", 20);
        File second = wav("b.mp4", 20);
        AppSettings.getInstance().createAlbum("clips");
        AppSettings.getInstance().addToAlbum("clips", first.getPath());
        AppSettings.getInstance().addToAlbum("clips", second.getPath());
        launcher();
        app.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "clips").putExtra("play_album_index", 0));
        idle();

        MainLandActivity land = open(MainLandActivity.class);
        PlayerController player = PlayerController.getInstance(land);
        land.findViewById(R.id.btn_land_play).performClick();
        idle();
        assertFalse(player.isPlaying());
        land.findViewById(R.id.btn_land_play).performClick();
        idle();
        assertTrue(player.isPlaying());

        int before = player.getCurrentPosition();
        land.findViewById(R.id.btn_land_forward).performClick();
        // The forward button seeks exactly 5000 ms and shows the same kind of message with the
        // target time.
        assertEquals(before + 5000, player.getCurrentPosition());
        assertEquals("快进: 5秒\n" + String.format("00:%02d", (before + 5000) / 1000), land.overlayText.getText().toString());

        // Next and previous step through album "clips", and the player page's currentPath follows
        // the landscape player's data source.
        land.findViewById(R.id.btn_land_next).performClick();
        idle();
        assertEquals(second.getPath(), player.dataSource);
        assertEquals(second.getPath(), home.currentPath);
        land.findViewById(R.id.btn_land_prev).performClick();
        idle();
        assertEquals(first.getPath(), player.dataSource);
        assertEquals(first.getPath(), home.currentPath);

        View top = land.findViewById(R.id.land_panel_top);
        View surface = land.findViewById(R.id.land_surface);
        land.findViewById(R.id.switch_land_auto_hide).performClick();
        // Switching auto-hide on hides the top panel at once; a tap on the surface shows it again.
        assertEquals(View.INVISIBLE, top.getVisibility());
        tap(surface);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Real time and looper time both pass before the panels are expected hidden again.
        Thread.sleep(4700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, land.findViewById(R.id.land_panel_right).getVisibility());

        // A closed screen's message view is let go when the next screen shows a message.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        open(MainLandActivity.class).findViewById(R.id.btn_land_forward).performClick();
        assertFalse(ToastOverlay.viewsByContext.containsKey(land));
    }

    @Test
    public void lyricScreenShowsThePlayingFilesLinesAndTogglesPlay() throws Exception {
        File file = wav("t1.wav", 10);
        // The .lrc file sits beside the WAV under the same base name, with lines at 1 s and 3 s.
        Files.write(new File(music, "t1.lrc").toPath(),
                "[00:01.00]Hello there\n[00:03.00]Good morning\n".getBytes(StandardCharsets.UTF_8));
        launcher();
        playFromFileScreen(file);
        MainActivity main = open(MainActivity.class);
        main.binding.btnLyric.performClick();
        // The lyric button starts LyricModeActivity; start() builds it from the recorded intent,
        // so its extras arrive.
        LyricModeActivity lyric = start(shadowOf(main).getNextStartedActivity());

        // After 3500 ms both line times have passed; the view is drawn to a bitmap canvas and the
        // shadow canvas's text history is joined with '|'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        LyricView view = lyric.findViewById(R.id.lyric_mode_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder drawn = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        assertEquals("Hello there|Good morning|", drawn.toString());

        View pause = lyric.findViewById(R.id.btn_lyric_pause);
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        // 250 ms lets the screen update: while paused the pause button is INVISIBLE, and it shows
        // again once playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(main.player.isPlaying());
        assertEquals(View.INVISIBLE, pause.getVisibility());
        lyric.findViewById(R.id.btn_lyric_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(main.player.isPlaying());
        assertEquals(View.VISIBLE, pause.getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void theLicenceAnswerMarksTheVipExpired() throws Exception {
        // Only MainActivity is started, without launcher(); the licence answer from the local
        // server sets expire_time to "0", after which vipExpired must be true.
        MainActivity main = start(new Intent(app, MainActivity.class));
        waitFor(() -> "0".equals(AppSettings.getInstance().getString("expire_time")));
        assertTrue(main.vipExpired);
    }

    @Test
    public void shortDragsDoNotSeekAndATapShowsTheControlsForTwoSeconds() throws Exception {
        File file = wav("t1.wav", 10);
        launcher();
        playFromFileScreen(file);
        MainActivity main = open(MainActivity.class);
        main.pausePlay();
        int before = main.player.getCurrentPosition();
        View screen = main.binding.root;
        touch(screen, MotionEvent.ACTION_DOWN, 100);
        // A 90 px move, well short of the 300 px drag that seeked, leaves the position unchanged.
        touch(screen, MotionEvent.ACTION_MOVE, 190);
        touch(screen, MotionEvent.ACTION_UP, 190);
        assertEquals(before, main.player.getCurrentPosition());

        // 400 ms after the drag the controls are visible; after a further 1500 ms of real time and
        // 2000 ms of looper time they are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, main.binding.panelControl.getVisibility());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.INVISIBLE, main.binding.panelControl.getVisibility());

        // The controls' open button opens the file screens.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With the storage permission granted, the open button must start AllFileActivity.
        main.binding.btnOpen.performClick();
        assertEquals(AllFileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAutoHideOffATapLeavesTheLandscapePanels() throws Exception {
        launcher();
        playFromFileScreen(wav("a.mp4", 5));
        MainLandActivity land = open(MainLandActivity.class);
        // Auto-hide is not switched on in this test, so the bottom panel stays visible after the
        // tap.
        tap(land.findViewById(R.id.land_surface));
        assertEquals(View.VISIBLE, land.findViewById(R.id.land_panel_bottom).getVisibility());
    }

    // ---- helpers ----

    private void launcher() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        idle();
        home = controller.get().homeFragment;
        // Both services are created here so that their onBind binders can be registered for the
        // intents the screens bind with.
        PlayerService playerService = Robolectric.buildService(PlayerService.class).create().get();
        RepeatService repeatService = Robolectric.buildService(RepeatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlayerService.class),
                new ComponentName(app, PlayerService.class), playerService.onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RepeatService.class),
                new ComponentName(app, RepeatService.class), repeatService.onBind(new Intent()));
    }

    private void playFromFileScreen(File file) {
        app.sendBroadcast(new Intent("FileListAction").putExtra("file_path", file.getPath()));
        idle();
        assertEquals(file.getPath(), home.currentPath);
    }

    /** The player page's full-screen button, and the screen it starts. */
    private <T extends Activity> T open(Class<T> type) {
        // The full-screen button starts a screen that depends on the file: MainActivity for the
        // WAV files and MainLandActivity for the .mp4 files in these tests.
        home.binding.root.findViewById(R.id.btn_home_full).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        ActivityController<T> controller;
        try {
            // The class is found from the intent's component and built with that intent; a missing
            // class fails the test as an AssertionError.
            controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controllers.add(controller.setup());
        idle();
        return controller.get();
    }

    private JSONObject waitForPlay() throws Exception {
        File store = new File(folder.getRoot(), "server/store.json");
        // Polls until store.json exists and mentions thisFile, then returns the last entry of its
        // plays array.
        waitFor(() -> store.exists() && new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8).contains("thisFile"));
        JSONArray plays = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8)).getJSONArray("plays");
        return plays.getJSONObject(plays.length() - 1);
    }

    private static AppSettings.PlaybackRecord record(int preTime, int totalTime) {
        AppSettings.PlaybackRecord record = new AppSettings.PlaybackRecord();
        record.preTime = preTime;
        record.totalTime = totalTime;
        return record;
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; y is fixed at 50 and meta state is 0, so only x
        // and the action vary.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    private static void tap(View view) {
        // After the down and up, 400 ms of looper time lets delayed tap handling run before the
        // caller checks.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_UP, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void doubleTap(View view) {
        // Two down/up pairs are sent back to back with no time between them, then 400 ms of looper
        // time.
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_UP, 50);
        touch(view, MotionEvent.ACTION_DOWN, 50);
        touch(view, MotionEvent.ACTION_UP, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private File wav(String name, int seconds) throws Exception {
        return TestFiles.wav(new File(music, name), seconds);
    }
}
