/*
 * Drives the shared PlayerController singleton under Robolectric through playback with either
 * engine, repeat of a marked segment, speed and pitch steps, the notification, the quit timer and
 * lyric loading. Each test clears the static controller singletons, writes WAV files into a
 * per-test temporary folder and reaches the app mostly through broadcasts sent with send. The main
 * looper's clock moves only through advance, while the RepeatTask thread runs in real time, so
 * tick sleeps briefly before running what that thread posted. Services built by the helpers are
 * destroyed after each test.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player.ExoPlayerWrapper;
import app.player.MediaPlayerWrapper;
import app.player.NotificationController;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Context for the player, the services and the broadcasts; its shadow records every broadcast
     * sent, which lastBroadcast reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void fresh() {
        // Both controllers are static singletons; clearing them makes getInstance build a fresh
        // one that reads the settings this test stores, not one left from an earlier test.
        PlayerController.instance = null;
        NotificationController.instance = null;
    }

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
    }

    // ---- job 1: play, pause, resume, seek, completion, with both engines ----

    @Test
    public void wavPlaysPausesSeeksAndCompletes() throws Exception {
        checkPlayback();
        assertTrue(PlayerController.instance.engine instanceof ExoPlayerWrapper);
    }

    @Test
    public void mediaPlayerEngineWhenChosen() throws Exception {
        // Stored before checkPlayback first calls getInstance, since fresh cleared the singleton
        // and the test expects the engine to follow this setting when the controller is built.
        AppSettings.getInstance().putString("last_play_engin", "media");
        checkPlayback();
        assertTrue(PlayerController.instance.engine instanceof MediaPlayerWrapper);
    }

    private void checkPlayback() throws Exception {
        File wav = wav("a.wav", 10);
        // ShadowMediaPlayer prepares only sources it has media info for; this registers the path
        // with a 10000 ms duration and no preparation delay, matching the 10 s file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayerController player = PlayerController.getInstance(app);
        // events[0] counts onPrepared and events[1] counts onCompletion; an array lets the
        // anonymous listener update them.
        int[] events = new int[2];
        player.setListener(new PlayerController.PlayerListener() {
            public void onPrepared() { events[0]++; }
            public void onCompletion() { events[1]++; }
            public void onError(int code, int extra) { }
            public void onVideoSizeChanged(int width, int height) { }
        });
        assertTrue(player.setDataSource(wav.getPath()));
        advance(0);
        assertTrue(events[0] > 0);
        assertEquals(10000, player.getDuration());

        player.start();
        // After start, 1000 ms of virtual time should give position 1000; the 20 ms delta allows
        // for engine rounding.
        advance(1000);
        assertEquals(1000, player.getCurrentPosition(), 20);
        player.pause();
        advance(1000);
        assertTrue(player.isPaused());
        assertEquals(1000, player.getCurrentPosition(), 20);
        player.resume();
        advance(500);
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getCurrentPosition(), 20);

        player.seekTo(9000L);
        advance(0);
        assertEquals(9000, player.getCurrentPosition(), 20);
        assertEquals(0, events[1]);
        // From 9000, 1000 ms remain to the 10000 ms end, so running 1500 ms passes it and
        // completion must have fired exactly once.
        advance(1500);
        assertEquals(1, events[1]);
    }

    // ---- job 2: a marked segment repeats ----

    @Test
    public void markedSegmentRepeatsWithPausesThenPlaybackGoesOn() throws Exception {
        // Turns on the pause between repeats before the controller and service are built, as
        // switch_ab_sleep on the settings page stores it.
        AppSettings.getInstance().putString("last_sleep_when_ab", "1");
        PlayerController player = play(wav("a.wav", 20));
        RepeatService service = bindRepeat();
        send(new Intent("setting_data_change_repeat_cnt").putExtra("extra_play_segment_cnt", 2));
        send(new Intent("setting_data_change_sleep_span").putExtra("setting_sleep_span", 1000));

        // Marks at 1000 and 2000 make the segment; the player is then expected at its start, 1000
        // - 200 = 800, moved before A by the default offset.
        player.seekToMillis(1000);
        send(new Intent("PlayCtrolMarkSeg"));
        advance(1000);
        send(new Intent("PlayCtrolMarkSeg"));
        assertEquals(800, player.getCurrentPosition(), 20);

        // pauses counts separate stretches of pause, pausedMs adds 100 for each paused tick, and
        // jumpsBack counts ticks where the position went down, that is a jump to the segment
        // start.
        int pauses = 0;
        int pausedMs = 0;
        int jumpsBack = 0;
        boolean waiting = false;
        long last = player.getCurrentPosition();
        // Ends once playback passes 3000, past the segment end of about 2200.
        while (player.getCurrentPosition() < 3000) {
            tick(100);
            long now = player.getCurrentPosition();
            if (now < last) {
                jumpsBack++;
            }
            last = now;
            // During the repeat pause the controller reports itself completed.
            if (player.isCompleted()) {
                pausedMs += 100;
                // waiting still holds the previous tick's state, so only the first tick of a
                // stretch adds a pause.
                pauses += waiting ? 0 : 1;
            }
            waiting = player.isCompleted();
        }
        // Two plays give one pause of about 1000 ms and one jump back; segEnd of -1 then shows the
        // segment is cleared and playback runs on.
        assertEquals(1, pauses);
        assertEquals(1000, pausedMs, 100);
        assertEquals(1, jumpsBack);
        assertEquals(-1, service.segEnd);
        assertTrue(player.isPlaying());
    }

    @Test
    public void removingTheSegmentStopsTheRepeat() throws Exception {
        AppSettings.getInstance().putString("last_sleep_when_ab", "1");
        PlayerController player = play(wav("a.wav", 20));
        bindRepeat();
        // A 5000 ms pause with the default count, long enough to remove the segment while the
        // player waits.
        send(new Intent("setting_data_change_sleep_span").putExtra("setting_sleep_span", 5000));
        send(new Intent("PlayCtrolMarkSeg"));
        advance(1000);
        send(new Intent("PlayCtrolMarkSeg"));
        while (!player.isCompleted()) {
            tick(100);
        }
        long pausedAt = player.getCurrentPosition();

        // Ten ticks are 1000 ms; once the segment is removed the player must resume instead of
        // waiting out the 5000 ms, landing near pausedAt + 1000 with 150 ms allowed for the
        // real-time sleeps.
        send(new Intent("PlayCtrolRemoveSeg"));
        for (int i = 0; i < 10; i++) {
            tick(100);
        }
        assertFalse(player.isCompleted());
        assertEquals(pausedAt + 1000, player.getCurrentPosition(), 150);
    }

    // ---- job 3: speed and pitch steps ----

    @Test
    public void speedAndPitchStepsChangeTheEngineAndAreAnswered() throws Exception {
        PlayerController player = play(wav("a.wav", 10));
        // PlayerService, bound without a path, answers the speed and pitch broadcasts.
        bindPlayer(null);
        ExoPlayerWrapper engine = (ExoPlayerWrapper) player.engine;

        // A step of 1 raises speed from 100 to 110, applied to the engine as 110 / 100 = 1.1 and
        // answered as 110.
        send(new Intent("setting_data_change_speed").putExtra("setting_speed", 1));
        assertEquals(110, player.speed);
        assertEquals(1.1f, engine.player.playbackInfo.playbackParameters.speed, 0.001f);
        assertEquals(110, lastBroadcast("setting_data_has_changed_speed").getIntExtra("setting_speed", 0));

        // Pitch steps alike: -1 takes 100 to 90, that is 0.9 on the engine.
        send(new Intent("setting_data_change_pitch").putExtra("setting_pitch", -1));
        assertEquals(90, player.pitch);
        assertEquals(0.9f, engine.player.playbackInfo.playbackParameters.pitch, 0.001f);
        assertEquals(90, lastBroadcast("setting_data_has_changed_pitch").getIntExtra("setting_pitch", 0));

        send(new Intent("setting_data_change_speed").putExtra("setting_speed", 0));
        assertEquals(100, lastBroadcast("setting_data_has_changed_speed").getIntExtra("setting_speed", 0));
        assertEquals(1.0f, engine.player.playbackInfo.playbackParameters.speed, 0.001f);
    }

    @Test
    public void speedStepsStopAtThreeTimes() throws Exception {
        PlayerController player = play(wav("a.wav", 10));
        bindPlayer(null);
        // Twenty-five steps of 10 from 100 would reach 350; the value must stop at 300 and the
        // last answer must say so.
        for (int i = 0; i < 25; i++) {
            send(new Intent("setting_data_change_speed").putExtra("setting_speed", 1));
        }
        assertEquals(300, player.speed);
        assertEquals(300, lastBroadcast("setting_data_has_changed_speed").getIntExtra("setting_speed", 0));
    }

    // ---- job 4: the notification ----

    @Test
    public void notificationShowsTheFileAndItsPlayButtonToggles() throws Exception {
        File wav = wav("lesson one.wav", 10);
        PlayerController player = play(wav);
        PlayerService.PlayerBinder binder = bindPlayer(wav.getPath());
        binder.setFilePath(wav.getPath());

        // Id 1 is where the test expects the notification once the path is set; its RemoteViews
        // are inflated into a throwaway FrameLayout so the text can be read and the buttons
        // clicked.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("lesson one.wav", ((TextView) view.findViewById(R.id.tv_notification_song_name)).getText().toString());

        // One button pauses then resumes; advance(0) delivers each click's effect before the
        // check.
        view.findViewById(R.id.btn_notification_play).performClick();
        advance(0);
        assertTrue(player.isPaused());
        view.findViewById(R.id.btn_notification_play).performClick();
        advance(0);
        assertTrue(player.isPlaying());
    }

    @Test
    public void notificationSwitchedOffShowsNothing() throws Exception {
        AppSettings.getInstance().putString("last_notify_switch", "0");
        File wav = wav("a.wav", 10);
        play(wav);
        bindPlayer(wav.getPath()).setFilePath(wav.getPath());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // ---- job 5: the quit timer ----

    @Test
    public void quitTimerEndsPlaybackAfterItsSpan() throws Exception {
        PlayerController player = play(wav("a.wav", 120));
        bindRepeat();
        // A span of 1; the checks at 59 s and 61 s show it counts minutes.
        send(new Intent("ActionSleepQuitChange")
                .putExtra("intent_extra_sleep_quit_on_off", 1)
                .putExtra("intent_extra_sleep_quit_on_span", 1));
        // tick(0) lets RepeatTask pick up the timer before the clock moves, so the minute is
        // counted from here.
        tick(0);
        tick(59000);
        assertTrue(player.isPlaying());
        tick(2000);
        assertTrue(player.isPaused());
    }

    // ---- job 6: lyrics of the file being played ----

    @Test
    public void lyricsComeBackWithTimesForEachFile() throws Exception {
        File first = wav("first.wav", 10);
        // The [ti:demo] tag has no time and yields no line.
        write("first.lrc", "[ti:demo]\n[00:01.50]Hello\n[00:03.250]World\n");
        File second = wav("second.wav", 10);
        write("second.srt", "1\n00:00:02,000 --> 00:00:04,500\nGood morning\n\n2\n00:00:05,000 --> 00:00:06,000\nBye\n\n"
                + "3\n00:00:07,50 --> 00:00:08,25\nAgain\n\n");
        // The player page stores the duration when the file is prepared; the last LRC line ends there.
        AppSettings.getInstance().putString("file_duration", "10000");

        // getInstance takes the playing data source and finds the lyric file of the same base
        // name; given the second file it must return that file's lines, not the first's.
        ArrayList lines = LyricLoader.getInstance(play(first).dataSource).lyrics.lines;
        assertEquals(2, lines.size());
        // An LRC line ends 50 ms before the next begins, so Hello ends at 3250 - 50 = 3200; the
        // last line ends at file_duration, 10000.
        assertLine(lines.get(0), "Hello", 1500, 3200);
        assertLine(lines.get(1), "World", 3250, 10000);

        lines = LyricLoader.getInstance(play(second).dataSource).lyrics.lines;
        assertEquals(3, lines.size());
        assertLine(lines.get(0), "Good morning", 2000, 4500);
        assertLine(lines.get(1), "Bye", 5000, 6000);
        // A two-digit fraction is in centiseconds.
        assertLine(lines.get(2), "Again", 7500, 8250);
    }

    // ---- helpers ----

    private static void assertLine(Object item, String text, long start, long end) {
        LyricLoader.LyricLine line = (LyricLoader.LyricLine) item;
        assertEquals(text, line.text);
        assertEquals(start, line.startTime);
        assertEquals(end, line.endTime);
    }

    private File wav(String name, int seconds) throws Exception {
        return TestFiles.wav(new File(tmp.getRoot(), name), seconds);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets the source, starts and runs the posted preparation; the same singleton comes back on
     * each call, only with a new source.
     */
    private PlayerController play(File file) {
        PlayerController player = PlayerController.getInstance(app);
        player.setDataSource(file.getPath());
        player.start();
        advance(0);
        return player;
    }

    /** Bound as ServiceBindRunnable binds it, with its RepeatTask thread started. */
    private RepeatService bindRepeat() {
        Intent intent = new Intent(app, RepeatService.class);
        // create().bind() runs onCreate and onBind; the extra onBind call hands over the binder so
        // the test can start its RepeatTask thread itself.
        ServiceController<RepeatService> controller = Robolectric.buildService(RepeatService.class, intent).create().bind();
        services.add(controller);
        RepeatService.RepeatBinder binder = (RepeatService.RepeatBinder) controller.get().onBind(intent);
        // That thread runs in real time, outside the virtual clock, which is why tick sleeps
        // before running its posts.
        binder.thread = new Thread(new RepeatTask(binder));
        binder.thread.start();
        return controller.get();
    }

    private PlayerService.PlayerBinder bindPlayer(String path) {
        Intent intent = new Intent(app, PlayerService.class).putExtra("file_path", path);
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, intent).create().bind();
        services.add(controller);
        return (PlayerService.PlayerBinder) controller.get().onBind(intent);
    }

    private void send(Intent intent) {
        // Broadcasts are delivered through the main looper, so advance(0) hands this one to its
        // receivers before the caller checks anything.
        app.sendBroadcast(intent);
        advance(0);
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last broadcast with this action, or null if none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the clock on by ms, then runs the check the repeat thread posts meanwhile. */
    private static void tick(long ms) throws InterruptedException {
        advance(ms);
        // 70 ms of real time lets the repeat thread run and post; advance(0) then runs that post
        // without moving the clock.
        Thread.sleep(70);
        advance(0);
    }
}
