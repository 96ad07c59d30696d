/*
 * Tests the launcher's player page end to end under Robolectric, using real WAV files in the Music
 * folder. Playback starts as a file screen starts it, with the FileListAction broadcast, or
 * through the page's "more" menu. Touches go through dispatchTouchEvent so the page's own gesture
 * handling runs. Time inside the app (progress, end of file, long press, refresh) advances with
 * the looper's idleFor. Work on other threads (licence checks, the quit timer) is awaited with
 * real sleeps capped at 5 s or by joins. tearDown destroys any launcher a test started.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.PollRunnable;
import app.player.ExoPlayerWrapper;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MediaLibrary;
import com.example.ffmpeg_test.Util.PickerView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;

import server.AppServer;

/** The player page (HomeFragment, page 0 of the launcher) and HomeActivity's quit timer. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private HomeFragment home;
    private File music;
    /**
     * Set by wireServices.
     */
    private RepeatService repeatService;

    @Before
    public void setUp() {
        // Process-wide singletons of the app, made afresh for each test's application.
        PlayerController.instance = null;
        LyricLoader.instance = null;
        MediaLibrary.cache = null;
        // sleepQuitOn is a field of the shared AppSettings instance, so it is reset here along
        // with the statics.
        AppSettings.getInstance().sleepQuitOn = 0;
        // Past the first start's privacy question (HomeActivityTest asks it).
        AppSettings.getInstance().putString("last_init_privacy", "1");
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
    }

    @After
    public void tearDown() {
        if (controller != null && !activity.isDestroyed()) {
            // A test that destroyed its own launcher would otherwise be destroyed a second time.
            controller.pause().stop().destroy();
        }
    }

    // ---- the six jobs ----

    @Test
    public void fileOpenedFromTheMoreMenuPlaysAndTheButtonsToggleIt() throws Exception {
        // A 3-second file.
        File file = wav("t1.wav", 3);
        // With storage permission granted, the menu's open item starts the system chooser instead
        // of a permission request.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        start();

        menu(0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's answer is a document URI for primary storage. The page is expected to
        // resolve it to the file's path under external storage.
        Intent picked = new Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", "primary:Music/t1.wav"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        idle();

        assertEquals(file.getPath(), home.currentPath);
        assertEquals("t1", home.binding.fileName.getText().toString());
        assertTrue(home.player.isPlaying());
        assertEquals(View.VISIBLE, home.binding.pauseButton.getVisibility());
        // After 1 s of looper time the progress is at least 800 ms, leaving slack for the refresh
        // step. The bar's maximum and the saved duration are both 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int position = home.binding.seekBar.getProgress();
        assertTrue(position >= 800);
        assertEquals(3000, home.binding.seekBar.getMax());
        assertEquals("3000", AppSettings.getInstance().getString("file_duration"));
        assertEquals(position, home.binding.waveView.getCurrentTime());

        // Pausing shows the play button. Resuming hides it again as INVISIBLE.
        home.binding.pauseButton.performClick();
        assertFalse(home.player.isPlaying());
        assertEquals(View.VISIBLE, home.binding.playButton.getVisibility());
        home.binding.playButton.performClick();
        assertTrue(home.player.isPlaying());
        assertEquals(View.INVISIBLE, home.binding.playButton.getVisibility());
    }

    @Test
    public void draggingTheRulerOrTheSeekBarSeeks() throws Exception {
        // A 10-second file.
        File file = wav("t1.wav", 10);
        start();
        playFromFileScreen(file);
        // Paused, so the position changes only through seeking.
        home.binding.pauseButton.performClick();

        WaveView wave = home.binding.waveView;
        // The drag starts in the ruler's middle and moves left by a sixth of its width.
        float middle = wave.getWidth() / 2f;
        touch(wave, MotionEvent.ACTION_DOWN, middle, 10);
        touch(wave, MotionEvent.ACTION_MOVE, middle - wave.getWidth() / 6f, 10);
        touch(wave, MotionEvent.ACTION_UP, middle - wave.getWidth() / 6f, 10);
        idle();
        // A sixth of the ruler's width is a sixth of its 6 s: dragging left goes 1 s on.
        assertEquals(1000, home.player.getCurrentPosition(), 20);
        assertEquals(home.player.getCurrentPosition(), home.binding.seekBar.getProgress());

        SeekBar bar = home.binding.seekBar;
        // x is 75% of the track between the paddings. The touch starts 40 px to the left so the
        // move is a real drag, and 0.75 × 10000 ms gives about 7500.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        touch(bar, MotionEvent.ACTION_DOWN, x - 40, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
        assertEquals(7500, bar.getProgress(), 200);
        // After the drag, the player and the wave view agree with the bar.
        assertEquals(bar.getProgress(), home.player.getCurrentPosition());
        assertEquals(bar.getProgress(), wave.getCurrentTime());
    }

    @Test
    public void tapTogglesPlayAndHoldingPlaysAtTripleSpeed() throws Exception {
        File file = wav("t1.wav", 10);
        start();
        // Registers the service binders that the page's bindService calls receive.
        wireServices();
        playFromFileScreen(file);
        View page = home.binding.lyricView;

        // Each tap toggles playback: the first pauses and the second plays again.
        tap(page);
        assertFalse(home.player.isPlaying());
        assertEquals(View.VISIBLE, home.binding.playButton.getVisibility());
        tap(page);
        assertTrue(home.player.isPlaying());

        // "1" turns on hold-to-speed-up, which the long press below relies on.
        AppSettings.getInstance().putString("last_space_speed", "1");
        touch(page, MotionEvent.ACTION_DOWN, 50, 50);
        // 1100 ms of looper time passes the long-press delay. Speed 300 is three times normal
        // (100), and the overlay says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(300, home.player.speed);
        assertEquals("3倍快进中", home.binding.overlayContainer.getText().toString());
        touch(page, MotionEvent.ACTION_UP, 50, 50);
        // Lifting the finger restores speed 100 and leaves playback running.
        assertEquals(100, home.player.speed);
        assertTrue(home.player.isPlaying());
    }

    @Test
    public void playSettingsReachThePlayerAndThePaidOnesAreOffWhenExpired() throws Exception {
        // The stand-in server's licence answer: expired, no VIP days.
        AppServer server = AppServer.start(0, folder.newFolder("server"));
        try {
            // Points the licence check at the local server.
            AppSettings.getInstance().putString("server_root", "http://127.0.0.1:" + server.port() + "/");
            File file = wav("t1.wav", 10);
            start();
            wireServices();
            long deadline = System.currentTimeMillis() + 5000;
            // The check runs off the main thread. The loop waits until onlineState becomes 1, for
            // up to 5 s.
            while (home.onlineState != 1 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(1, home.onlineState);
            assertTrue(home.expired);
            // The expired answer is stored as expire_state "1".
            assertEquals("1", AppSettings.getInstance().getString("expire_state"));
            playFromFileScreen(file);
            // The saved maximum of 200 together with the count of 150 lets the disabled repeat
            // bar's progress be checked.
            AppSettings.getInstance().putString("last_repeat_cnt_max", "200");
            home.repeatCount = 150;

            Dialog dialog = openPlaySettings();
            // While expired, the repeat and sleep-span bars are disabled and the title reads as
            // partly unavailable.
            assertFalse(dialog.findViewById(R.id.seekBarRepNum).isEnabled());
            assertEquals(150, ((SeekBar) dialog.findViewById(R.id.seekBarRepNum)).getProgress());
            assertFalse(dialog.findViewById(R.id.seekBarSleepSpan).isEnabled());
            assertEquals("播放设置 (部分不可用, 请升级Pro版)",
                    ((TextView) dialog.findViewById(R.id.ToastContent)).getText().toString());
            // Step 4 of the volume bar is expected to set a loudness target gain of 400 and save
            // "4".
            drag(dialog.findViewById(R.id.seekBarVolumeEn), 4);
            ((Switch) dialog.findViewById(R.id.switch_sleep_quit_time)).performClick();
            // The quit-timer switch still works while expired. It sets 30 minutes on the player
            // and starts the activity's quit thread.
            idle();
            assertEquals(400, ((ExoPlayerWrapper) home.player.engine).loudnessEnhancer.getTargetGain(), 0.1);
            assertEquals("4", AppSettings.getInstance().getString("last_volume_enhance"));
            assertEquals(30 * 60000, home.player.timerDurationMs);
            assertTrue(activity.quitThread.isAlive());

            // "More settings" opens SettingActivity with the file path, speed 100 and the expire
            // flag 1.
            dialog.findViewById(R.id.tv_more_setting).performClick();
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(file.getPath(), settings.getStringExtra("file_path"));
            Bundle bundle = settings.getBundleExtra("setting_bundle");
            assertEquals(100, bundle.getInt("setting_speed"));
            assertEquals(1, bundle.getInt("intent_extra_expire"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void neighboursFolderAndAlbumFromTheMoreMenu() throws Exception {
        // Three 2-second files, in library order t1, t2, t3.
        File t1 = wav("t1.wav", 2);
        File t2 = wav("t2.wav", 2);
        File t3 = wav("t3.wav", 2);
        library(t1, t2, t3);
        start();
        playFromFileScreen(t2);

        // Item 6 moves from t2 to t3. Item 5 then moves back twice: t3 to t2, then t2 to t1.
        menu(6);
        assertEquals(t3.getPath(), home.currentPath);
        assertEquals("播放下一首", ShadowToast.getTextOfLatestToast());
        menu(5);
        menu(5);
        assertEquals(t1.getPath(), home.currentPath);
        assertTrue(home.player.isPlaying());

        // Item 2 opens the folder screen, titled with the playing file's folder.
        menu(2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailFileActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(music.getPath(), detail.getStringExtra("DetailTitle"));

        // Item 3 opens the album dialog, whose list must sit below the new-album tip.
        menu(3);
        Dialog albums = ShadowDialog.getLatestDialog();
        RecyclerView list = albums.findViewById(R.id.rv_part_list);
        assertTrue(list.getTop() >= albums.findViewById(R.id.btn_new_album_tip).getBottom());
        // Row 0 is the default album, and the playing file becomes its first track.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        AppSettings.AlbumEntry album = AppSettings.getInstance().getAlbums().get("default");
        // loadTracks fills tracks before they are read.
        album.loadTracks();
        assertEquals(t1.getPath(), album.tracks.get(0).path);
        // The album now plays from that file on the page.
        assertEquals("default", home.albumName);
        assertEquals(2, home.playMode);
    }

    @Test
    public void quitTimerClosesTheAppAfterItsMinutes() throws Exception {
        start();
        Dialog dialog = openPlaySettings();
        ((Switch) dialog.findViewById(R.id.switch_sleep_quit_time)).performClick();
        idle();
        // Kept so the test can check that this 30-minute thread ends once the span changes.
        Thread thirtyMinutes = activity.quitThread;
        assertTrue(thirtyMinutes.isAlive());
        assertFalse(activity.isFinishing());

        ((SeekBar) dialog.findViewById(R.id.seekBarSleepTime)).setProgress(0);
        // Moving the time bar to 0 is expected to end the first thread, and to have its
        // replacement finish the activity. Each join waits up to 2 s of real time.
        idle();
        thirtyMinutes.join(2000);
        assertFalse(thirtyMinutes.isAlive());
        activity.quitThread.join(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vipPollAsksForTheNetworkWhenTheLicenceCannotBeHad() throws Exception {
        // Nothing listens on loopback port 1, so the licence request fails.
        AppSettings.getInstance().putString("server_root", "http://127.0.0.1:1/");
        start();
        long deadline = System.currentTimeMillis() + 5000;
        // Waits until at least one check has run. onlineState then stays 0.
        while (home.checkCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(0, home.onlineState);
        // The page's own poll sleeps 30 s of real time; the same poll on a short period.
        Thread poll = new Thread(new PollRunnable(home, 200));
        poll.setDaemon(true);
        poll.start();
        deadline = System.currentTimeMillis() + 5000;
        // Waits, for up to 5 s, until the poll shows its no-network dialog.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您已断开网络或者网络不佳，app需要联网判断vip",
                ((TextView) dialog.findViewById(R.id.ToastContentSub)).getText().toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void fingerTapsDoNothingWhenTapControlIsOffButMouseClicksDo() throws Exception {
        File file = wav("t1.wav", 10);
        start();
        wireServices();
        playFromFileScreen(file);
        // With tap control off, a finger tap is expected to leave playback running.
        AppSettings.getInstance().putString("last_space_play_control", "0");

        tap(home.binding.lyricView);
        assertTrue(home.player.isPlaying());

        // The simple obtain gives a finger. This form sets the tool type to mouse on one pointer,
        // with meta state, button state, device, edge flags, source and flags all 0.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
            pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = 50;
            coords.y = 50;
            MotionEvent event = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{pointer},
                    new MotionEvent.PointerCoords[]{coords}, 0, 0, 1f, 1f, 0, 0, 0, 0);
            home.binding.lyricView.dispatchTouchEvent(event);
        }
        idle();
        assertFalse(home.player.isPlaying());
    }

    @Test
    public void anAlbumPlaysOnToItsNextFileWhenOneEnds() throws Exception {
        // t1 lasts 1 s and t2 lasts 2 s.
        File t1 = wav("t1.wav", 1);
        File t2 = wav("t2.wav", 2);
        AppSettings.getInstance().createAlbum("lessons");
        AppSettings.getInstance().addToAlbum("lessons", t1.getPath());
        AppSettings.getInstance().addToAlbum("lessons", t2.getPath());
        start();

        // The broadcast names the album and starts it at index 0, which is t1.
        Intent intent = new Intent("FileListAction");
        intent.putExtra("play_album", "lessons");
        intent.putExtra("play_album_index", 0);
        app.sendBroadcast(intent);
        idle();
        assertEquals(t1.getPath(), home.currentPath);
        // After 1500 ms t1 has ended, so the page moves to t2 and keeps the album name in
        // last_album_name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(t2.getPath(), home.currentPath);
        assertTrue(home.player.isPlaying());
        assertEquals("lessons", AppSettings.getInstance().getString("last_album_name"));
    }

    @Test
    public void theTypeFilterListsOnlyThatTypeOfTheFolder() throws Exception {
        File t1 = wav("t1.wav", 1);
        File t2 = wav("t2.wav", 1);
        File clip = wav("clip3.mp4", 1);
        library(t1, t2, clip);
        start();
        playFromFileScreen(t1);
        // The queue lists every file in the folder, the mp4 included.
        assertEquals(3, home.queueAdapter.getItemCount());

        // The type filter switches to "音频" and keeps only the two WAVs.
        home.binding.filterType.performClick();
        assertEquals("音频", home.binding.filterType.getText().toString());
        assertEquals(2, home.queueAdapter.getItemCount());
        // Changing the order puts t2 first. The playing t1 is now at index 1.
        home.binding.filterOrder.performClick();
        assertEquals(t2.getPath(), home.playback.router.get(0));
        assertEquals(1, home.currentIndex);
    }

    @Test
    public void aSingleFileStartsAgainWhenItEnds() throws Exception {
        // A 1-second file. After 1500 ms it has restarted and is about 500 ms in, within 150 ms.
        File file = wav("t1.wav", 1);
        start();
        playFromFileScreen(file);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(file.getPath(), home.currentPath);
        assertTrue(home.player.isPlaying());
        assertEquals(500, home.player.getCurrentPosition(), 150);
    }

    // ---- helpers ----

    private void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // idle lets the pager attach the player page before homeFragment is read.
        idle();
        home = activity.homeFragment;
        assertNotNull(home);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player and repeat services, as the system would create them when the page binds them. */
    private void wireServices() {
        // Later bindService calls with intents equal to these receive these instances' binders.
        PlayerService playerService = Robolectric.buildService(PlayerService.class).create().get();
        repeatService = Robolectric.buildService(RepeatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlayerService.class),
                new ComponentName(app, PlayerService.class), playerService.onBind(new Intent()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RepeatService.class),
                new ComponentName(app, RepeatService.class), repeatService.onBind(new Intent()));
    }

    /** A file screen plays a file: the FileListAction broadcast. */
    private void playFromFileScreen(File file) {
        Intent intent = new Intent("FileListAction");
        intent.putExtra("file_path", file.getPath());
        app.sendBroadcast(intent);
        // idle delivers the broadcast to the page's receiver.
        idle();
        assertEquals(file.getPath(), home.currentPath);
    }

    /** Taps item index of the page's "more" menu. */
    private void menu(int index) {
        home.binding.moreButton.performClick();
        idle();
        // The rows are read by adapter position. This file uses 0 open file, 2 folder, 3 album, 5
        // previous and 6 next.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView rows = (RecyclerView) popup.getContentView();
        layout(rows);
        rows.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    private Dialog openPlaySettings() {
        home.binding.settingButton.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void layout(RecyclerView list) {
        // Unlike in FilesTest, there is no idle here. Callers idle before laying out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
    }

    /** The user drags a bar to progress: its own change listener hears the drag. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone reports fromUser as false and sends no tracking callbacks. Wrapping it
        // in start and stop tracking makes the listener treat the change as a user drag.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer, with the down time and event time set to the same moment.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        // The page follows the player at its next refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Puts the files in the media library, as a scan of their folder would. */
    private static void library(File... files) {
        // Fills the library like a scan would: the title drops the extension and the duration is
        // 1000 ms.
        LinkedHashMap<String, MediaLibrary.MediaItem> map = new LinkedHashMap<>();
        for (File file : files) {
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.path = file.getPath();
            item.title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            item.duration = 1000;
            map.put(item.path, item);
        }
        MediaLibrary.saveToFile(map);
    }

    private File wav(String name, int seconds) throws Exception {
        // Every file goes in the shared Music folder, so a test's folder lists show every file
        // that test made.
        return TestFiles.wav(new File(music, name), seconds);
    }

    @Test
    public void trialModeRepeatPickerOnThePageKeepsTheCountAndShowsTheUpgradeTip() throws Exception {
        start();
        ((Switch) openPlaySettings().findViewById(R.id.repeat_show_main)).performClick();
        // The repeat_show_main switch shows the repeat picker on the page.
        idle();
        PickerView picker = home.binding.repeatPicker;
        assertEquals(View.VISIBLE, picker.getVisibility());
        // A swipe from 90% to 10% of the picker's width would change the value. In trial mode it
        // shows the upgrade tip, the count stays at 3, nothing is saved and no change is
        // broadcast.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 0.9f, 10);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 0.1f, 10);

        assertEquals("播放设置 (部分不可用, 请升级Pro版)", ShadowToast.getTextOfLatestToast());
        assertEquals(3, home.repeatCount);
        assertEquals("", AppSettings.getInstance().getString("last_repeat_cnt_setting"));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("setting_data_change_repeat_cnt".equals(sent.getAction()));
        }
    }

    @Test
    public void trialModeSwipeUpShowsTheUpgradeTipAndKeepsTheSpeed() throws Exception {
        File file = wav("t1.wav", 10);
        start();
        playFromFileScreen(file);
        // A 300 px upward swipe on the lyrics would change speed. In trial mode the tip shows and
        // speed stays 100 with nothing saved.
        touch(home.binding.lyricView, MotionEvent.ACTION_DOWN, 50, 400);
        touch(home.binding.lyricView, MotionEvent.ACTION_UP, 50, 100);

        assertEquals("部分设置为体验功能 请升级为Pro版", ShadowToast.getTextOfLatestToast());
        assertEquals(100, home.player.speed);
        assertEquals("", AppSettings.getInstance().getString("last_speed"));
    }

    @Test
    public void aTapOnThePageOutsideTheLyricsTogglesPlayEvenWithTapControlOff() throws Exception {
        File file = wav("t1.wav", 10);
        start();
        wireServices();
        playFromFileScreen(file);
        AppSettings.getInstance().putString("last_space_play_control", "0");
        // The repeat-count row, empty while its picker is hidden.
        View row = (View) home.binding.repeatPicker.getParent();
        // The tap lands at the middle height of the row, taken from its top, on the page outside
        // the lyric view.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(home.binding.root, MotionEvent.ACTION_DOWN, 50, y);
        touch(home.binding.root, MotionEvent.ACTION_UP, 50, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // That tap pauses playback even though tap control is off.
        assertFalse(home.player.isPlaying());
        assertEquals(View.VISIBLE, home.binding.playButton.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, with room for the lyrics
    public void swipesThroughTheWindowPlayTheNextAndThePreviousFileOnThePlayerPage() throws Exception {
        File r1 = wav("r1.wav", 2);
        File r2 = wav("r2.wav", 2);
        File r3 = wav("r3.wav", 2);
        library(r1, r2, r3);
        start();
        playFromFileScreen(r2);

        // A 400 px swipe left over the lyrics plays the next file, r3.
        swipe(home.binding.lyricView, -400);
        assertEquals(r3.getPath(), home.currentPath);
        // On the page beside the lyrics: the repeat-count row, empty while its picker is hidden.
        View row = (View) home.binding.repeatPicker.getParent();
        // Two swipes right go r3 to r2 to r1. The pager stays on page 0, so the page takes these
        // swipes and the launcher's ViewPager does not.
        swipe(row, 400);
        swipe(row, 400);
        assertEquals(r1.getPath(), home.currentPath);
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    /** A finger's swipe by dx from the view's middle, sent through the activity's window. */
    private void swipe(View view, int dx) {
        int[] at = new int[2];
        // Window coordinates are used because the events go to the decor view. Down, halfway move
        // and up are 50 ms apart.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }
}
