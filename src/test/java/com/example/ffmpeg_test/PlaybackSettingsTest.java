/*
 * Robolectric tests that change the playback settings on the settings screen and then check that
 * the player follows them. setUp clears the static player, lyric-loader and media-library state,
 * resets sleepQuitOn, then builds HomeActivity and keeps its homeFragment, whose player and
 * currentPath the tests assert on. Each test sets an option through a click or a simulated drag,
 * so the page's own listeners store it, and then drives playback. Playback comes from
 * FileListAction broadcasts, one-second or longer WAV files under Music, and idle(ms), which moves
 * the paused main looper's clock forward.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MediaLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;

/**
 * The playback settings of the settings screen (opened from the player page's play settings, in
 * trial mode) as the player follows them: stop at the end, keep the screen on, pause and float in
 * the background, headset unplugged, volume keys and the whole-text repeat.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppSettings settings = AppSettings.getInstance();
    private ActivityController<HomeActivity> controller;
    private HomeFragment home;
    private File music;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so a player, loader or library cache left by an
        // earlier test in the same process cannot carry over.
        PlayerController.instance = null;
        LyricLoader.instance = null;
        MediaLibrary.cache = null;
        // Set to 0 before HomeActivity starts, so the page never starts with a value left by an
        // earlier test.
        settings.sleepQuitOn = 0;
        // wav() writes its files into this folder, and library() records their paths from here.
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // idle(0) runs the tasks already posted to the main looper without moving time on, so
        // homeFragment is ready when it is read.
        idle(0);
        home = controller.get().homeFragment;
    }

    @After
    public void tearDown() {
        // Only the home activity is torn down here; tests that build a SettingActivity page with
        // its own controller destroy it themselves.
        controller.pause().stop().destroy();
    }

    @Test
    public void stopWhenEndLeavesTheFileAtItsEnd() throws Exception {
        File t1 = wav("t1.wav", 1);
        // A second file is put in the library, so a next file exists and stopping on t1 is a real
        // choice.
        library(t1, wav("t2.wav", 1));
        click(openSettings(), R.id.switch_stop_when_end);
        assertEquals(1, settings.getInt("last_play_stop_when_finish", 0));

        play(t1);
        idle(1500);
        assertEquals(t1.getPath(), home.currentPath);
        assertTrue(home.player.isPaused());
        // With the option on, the one-second file is still current after 1500 ms, paused at about
        // 1000 ms (±20) rather than moved on.
        assertEquals(1000, home.player.getCurrentPosition(), 20);
        assertEquals(View.VISIBLE, home.binding.playButton.getVisibility());
    }

    @Test
    public void playerScreensKeepTheScreenOnWhileTicked() {
        click(openSettings(), R.id.check_keep_screen_on);
        // The flag does not reach the running HomeActivity straight away; it appears after the
        // next pause and resume. Screens built after the click carry it from the start.
        assertFalse(keepsScreenOn(controller.get()));
        controller.pause().resume();
        assertTrue(keepsScreenOn(controller.get()));
        assertTrue(keepsScreenOn(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertTrue(keepsScreenOn(Robolectric.buildActivity(MainLandActivity.class).setup().get()));
    }

    @Test
    public void goingToTheBackgroundPausesWhenSwitchedOn() throws Exception {
        play(wav("t1.wav", 10));
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup();
        click(page.get(), R.id.switch_background_pause);
        // Stopped under another screen of the app: not the background.
        controller.pause().stop();
        assertTrue(home.player.isPlaying());
        page.pause().stop().destroy();
        controller.restart().resume();
        // A pause and resume with no stop in between, before the real trip to the background.
        controller.pause().resume();

        // With no other screen of the app open, this stop counts as the background and pauses.
        controller.pause().stop();
        assertTrue(home.player.isPaused());
        controller.restart().resume();
    }

    @Test
    public void unpluggingTheHeadsetPausesUnlessSwitchedOff() throws Exception {
        // The player service is built and bound for the file first, so the noisy broadcast has a
        // receiver; by default it pauses.
        play(service(wav("t1.wav", 10)));
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertTrue(home.player.isPaused());

        // One click turns the option off, so a second noisy broadcast leaves playback running.
        click(openSettings(), R.id.switch_bluetooth_pause);
        home.player.resume();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertTrue(home.player.isPlaying());
    }

    @Test
    public void volumeKeysSeekByTheStepWhenTicked() throws Exception {
        play(service(wav("t1.wav", 20)));
        // Paused first, so the position read here stays fixed between key presses.
        home.binding.pauseButton.performClick();
        idle(0);
        int at = home.player.getCurrentPosition();
        HomeActivity activity = controller.get();
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(at, home.player.getCurrentPosition());

        click(openSettings(), R.id.check_vol_as_cmd);
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Each volume-down press moves the position 5000 ms on and volume-up 5000 ms back: two
        // downs give at+10000, then one up gives at+5000.
        assertEquals(at + 10000, home.player.getCurrentPosition());
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(at + 5000, home.player.getCurrentPosition());
    }

    @Test
    public void floatingControlShowsInTheBackgroundWithItsAlphaAndToggles() throws Exception {
        play(wav("t1.wav", 10));
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup();
        click(page.get(), R.id.switch_background_float);
        // Progress 30 is expected to give the overlay an alpha of 0.3, checked below.
        drag(page.get().findViewById(R.id.seekBarFloatAlpha), 30);
        page.pause().stop().destroy();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

        controller.pause().stop();
        // Overlay permission is still false, so going to the background adds no floating control;
        // it appears once setCanDrawOverlays(true) has been called.
        assertNull(overlay(windows));
        controller.restart().resume();
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop();
        View button = overlay(windows);
        assertEquals(0.3f, ((WindowManager.LayoutParams) button.getLayoutParams()).alpha, 0.001f);
        // Each click on the floating control toggles the player: the first pauses, the second
        // plays again.
        button.performClick();
        assertTrue(home.player.isPaused());
        button.performClick();
        assertTrue(home.player.isPlaying());

        controller.restart().resume();
        // Coming back to the foreground removes the overlay window.
        assertNull(overlay(windows));
    }

    @Test
    public void aFilePlaysTheWholeTextCountThenTheNext() throws Exception {
        File t1 = wav("t1.wav", 1);
        File t2 = wav("t2.wav", 1);
        library(t1, t2);
        SettingActivity page = openSettings();
        // Count 2 plays the one-second t1 twice: at 1500 ms it is at about 500 ms of its second
        // pass, and at 2500 ms t2 has started.
        drag(page.findViewById(R.id.seekBarAlbumRepeatCnt), 2);
        assertEquals(2, settings.getInt("album_repeat_cnt", 1));

        play(t1);
        idle(1500);
        assertEquals(t1.getPath(), home.currentPath);
        assertEquals(500, home.player.getCurrentPosition(), 50);
        idle(1000);
        assertEquals(t2.getPath(), home.currentPath);
        assertTrue(home.player.isPlaying());
    }

    @Test
    public void anAlbumPlaysTheWholeTextCountThenTheNextAlbum() throws Exception {
        File t1 = wav("t1.wav", 1);
        File t2 = wav("t2.wav", 1);
        File t3 = wav("t3.wav", 1);
        settings.createAlbum("one");
        settings.addToAlbum("one", t1.getPath());
        settings.addToAlbum("one", t2.getPath());
        settings.createAlbum("two");
        settings.addToAlbum("two", t3.getPath());
        drag(openSettings().findViewById(R.id.seekBarAlbumRepeatCnt), 2);

        // Count 2 repeats the whole album "one": t1 plays 0–1 s, t2 1–2 s, t1 2–3 s and t2 3–4 s,
        // so at 2500, 3500 and 4500 ms the current files are t1, t2 and then t3 of album "two".
        app.sendBroadcast(new Intent("FileListAction").putExtra("play_album", "one").putExtra("play_album_index", 0));
        idle(2500);
        assertEquals(t1.getPath(), home.currentPath);
        idle(1000);
        assertEquals(t2.getPath(), home.currentPath);
        idle(1000);
        assertEquals(t3.getPath(), home.currentPath);
        assertEquals("two", home.albumName);
    }

    // ---- helpers ----

    /** The settings screen, opened as the play settings dialog's "more" opens it. */
    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class, settingsIntent()).setup().get();
    }

    private Intent settingsIntent() {
        // The settings button opens the play settings dialog; its "more" entry starts the settings
        // screen, and that intent is captured rather than launched.
        home.binding.settingButton.performClick();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_more_setting).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The bundle must carry intent_extra_expire = 1, the trial-mode value the screen is opened
        // with.
        assertEquals(1, intent.getBundleExtra("setting_bundle").getInt("intent_extra_expire"));
        // Dismissed, so the next call's getLatestDialog finds the new dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        return intent;
    }

    /** The player service, running for the file as the page binds it. */
    private static File service(File file) {
        // The service is created and bound with file_path; the file is returned so the call can be
        // passed straight to play().
        Robolectric.buildService(PlayerService.class, new Intent().putExtra("file_path", file.getPath())).create().bind();
        return file;
    }

    /** A file screen plays the file (FileListAction). */
    private void play(File file) {
        // idle(0) delivers the broadcast, and the assert checks that the player page switched to
        // the file.
        app.sendBroadcast(new Intent("FileListAction").putExtra("file_path", file.getPath()));
        idle(0);
        assertEquals(file.getPath(), home.currentPath);
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        idle(0);
    }

    /** The user drags a bar to progress: its own change listener hears the drag. */
    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The start and stop calls bracket setProgress, so a listener that saves the value only on
        // onStopTrackingTouch sees the final progress.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static void press(Activity activity, int keyCode) {
        // Both a down and an up event are sent, so handling tied to either half of the press runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The overlay window's view (the floating control), or null. */
    private static View overlay(ShadowWindowManagerImpl windows) {
        // Returns the first window view whose type is TYPE_APPLICATION_OVERLAY, or null when no
        // such window has been added.
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Puts the files in the media library, as a scan of their folder would. */
    private static void library(File... files) {
        // A LinkedHashMap keeps the files in the order given; each item's duration is fixed at
        // 1000 ms, matching the one-second WAVs these tests pass in.
        LinkedHashMap<String, MediaLibrary.MediaItem> map = new LinkedHashMap<>();
        for (File file : files) {
            MediaLibrary.MediaItem item = new MediaLibrary.MediaItem();
            item.path = file.getPath();
            item.title = file.getName();
            item.duration = 1000;
            map.put(item.path, item);
        }
        MediaLibrary.saveToFile(map);
    }

    private File wav(String name, int seconds) throws Exception {
        // Files go into the shared Music folder under the given name, with the given length in
        // seconds.
        return TestFiles.wav(new File(music, name), seconds);
    }
}
