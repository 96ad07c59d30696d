/*
 * Checks that repeat settings made on SettingActivity, opened in trial mode, change what the
 * player and RepeatService do: the per-file repeat count, the offsets around A and B, the pause
 * switch, seeking back inside a segment and joining consecutive segments. Each test opens the
 * page, then starts a 20 s file with RepeatService bound and its RepeatTask thread running, marks
 * a segment by broadcasts and moves the clock with advance and tick. Values behind Pro controls
 * are written to AppSettings or broadcast directly.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Service.RepeatTask;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.LyricLoader;
import com.example.ffmpeg_test.Util.MediaLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player.NotificationController;

/** The repeat settings of the settings screen (opened in trial mode), as the player follows them. */
@RunWith(RobolectricTestRunner.class)
public class RepeatSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The AppSettings singleton read by the page, the player and the service; tests write Pro-only
     * values straight into it.
     */
    private final AppSettings settings = AppSettings.getInstance();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private PlayerController player;
    private RepeatService repeat;

    @Before
    public void fresh() {
        PlayerController.instance = null;
        NotificationController.instance = null;
        LyricLoader.instance = null;
        MediaLibrary.cache = null;
    }

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
    }

    @Test
    public void thePlayedFilesOwnRepeatCountShowsInTheSettings() throws Exception {
        // The file goes into the Music folder of external storage before HomeActivity starts, then
        // becomes the played file through the FileListAction broadcast.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File file = TestFiles.wav(new File(music, "t1.wav"), 3);
        Robolectric.buildActivity(HomeActivity.class).setup();
        app.sendBroadcast(new Intent("FileListAction").putExtra("file_path", file.getPath()));
        advance(0);
        // The per-file count as RepeatCheckListener stores it for last_file (a Pro control).
        AppSettings.PlaybackRecord record = settings.getPlaybackRecord(settings.getString("last_file"));
        // Read and written back under last_file, which the broadcast is expected to have set to
        // this file, as the final check by path shows.
        record.repeatCount = 7;
        settings.putPlaybackRecord(settings.getString("last_file"), record);

        SettingActivity page = openSettings();

        // Opening the page must show the file's own count, 7, with the apply box ticked, and must
        // leave the stored record unchanged.
        assertEquals("7", ((EditText) page.findViewById(R.id.edit_repeat_num)).getText().toString());
        assertTrue(((CheckBox) page.findViewById(R.id.check_apply_repeat)).isChecked());
        assertEquals(7, settings.getPlaybackRecord(file.getPath()).repeatCount);
    }

    @Test
    public void abRepeatStartsBfABeforeAAndRunsAfBAfterB() throws Exception {
        SettingActivity page = openSettings();
        // Offsets set by touch: 300 ms before A and 500 ms after B.
        release(page.findViewById(R.id.seekBarPlayOffsetA), 300);
        release(page.findViewById(R.id.seekBarPlayOffsetB), 500);
        play();

        player.seekToMillis(5000);
        send(new Intent("PlayCtrolMarkSeg"));
        advance(2000);
        send(new Intent("PlayCtrolMarkSeg"));

        // A is marked at 5000 and B 2000 ms later at 7000, so the segment runs from 5000 - 300 =
        // 4700 to 7000 + 500 = 7500 and playback jumps to 4700.
        assertEquals(4700, repeat.segStart);
        assertEquals(7500, repeat.segEnd);
        assertEquals(4700, player.getCurrentPosition(), 20);
    }

    @Test
    public void abRepeatPausesOnlyWhileItsPauseSwitchIsOn() throws Exception {
        SettingActivity page = openSettings();
        settings.putString("last_sleep_span", "1000"); // the pause bar is a Pro control
        play();
        send(new Intent("PlayCtrolMarkSeg"));
        advance(1000);
        send(new Intent("PlayCtrolMarkSeg")); // repeats 0..1200

        boolean paused = false;
        // Fifteen ticks are 1500 ms, past the 1200 ms segment end; with the pause switch off the
        // player never pauses and repeat.plays must read 1.
        for (int i = 0; i < 15; i++) {
            tick();
            paused |= player.isCompleted();
        }
        assertFalse(paused);
        assertEquals(1, repeat.plays);

        // Ticking the switch on the open page turns the pause on for the running service without
        // rebinding it.
        page.findViewById(R.id.switch_ab_sleep).performClick();
        for (int i = 0; i < 15 && !paused; i++) {
            tick();
            paused = player.isCompleted();
        }
        assertTrue(paused);
    }

    @Test
    public void seekingBackInASegmentLandsAtItsStartUnlessUnticked() throws Exception {
        SettingActivity page = openSettings();
        // Each plain seek back moves 1000 ms.
        settings.putString("last_seek_step", "1000");
        play();
        // PlayerService is created for the PlayCtrolPrev broadcasts below.
        services.add(Robolectric.buildService(PlayerService.class).create());
        player.seekToMillis(2000);
        send(new Intent("PlayCtrolMarkSeg"));
        advance(3000);
        send(new Intent("PlayCtrolMarkSeg")); // repeats 1800..5200
        // 2000 ms into the 1800..5200 segment the position is about 3800; a seek back then lands
        // on the segment start, 1800, not 3800 - 1000.
        advance(2000);

        send(new Intent("PlayCtrolPrev"));
        assertEquals(1800, player.getCurrentPosition(), 20);

        // With check_seek_bf_seg unticked, 2000 ms from 1800 gives 3800 and the same seek back
        // moves one step, to 2800.
        page.findViewById(R.id.check_seek_bf_seg).performClick();
        advance(2000);
        send(new Intent("PlayCtrolPrev"));
        assertEquals(2800, player.getCurrentPosition(), 20);
    }

    @Test
    public void consecutiveSegmentsRepeatAcrossTheirGapUnlessUnticked() throws Exception {
        SettingActivity page = openSettings();
        play();
        // The consecutive-segment bar is a Pro control: its broadcast, as Reset sends it.
        send(new Intent("setting_data_change_repeat_sequent").putExtra("setting_mark_repeat_sequent", 2));
        player.seekToMillis(1000);
        send(new Intent("PlayCtrolMarkSeg"));
        advance(1000);
        send(new Intent("PlayCtrolMarkSeg")); // 800..2200, one of two
        // With two consecutive segments wanted, the first alone sets no segment end yet.
        assertEquals(-1, repeat.segEnd);
        player.seekToMillis(4000);
        send(new Intent("PlayCtrolMarkSeg"));
        advance(1000);
        send(new Intent("PlayCtrolMarkSeg")); // 3800..5200

        // Together they repeat as one span from 800 to 5200; a seek to 2500 lands in the gap
        // between them.
        assertEquals(800, repeat.segStart);
        assertEquals(5200, repeat.segEnd);
        player.seekToMillis(2500);
        // With check_seg_span ticked the gap plays on, so 100 ms later the position is about 2600.
        tick();
        assertEquals(2600, player.getCurrentPosition(), 100);

        // Unticked, the gap is skipped and the next tick jumps to the second segment's start,
        // 3800.
        page.findViewById(R.id.check_seg_span).performClick();
        tick();
        assertEquals(3800, player.getCurrentPosition(), 100);
    }

    /** As PlaySettingDialogListener's "more" opens it for an expired licence (trial mode). */
    private static SettingActivity openSettings() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_speed", 100);
        bundle.putInt("setting_pitch", 100);
        bundle.putInt("intent_extra_expire", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("setting_bundle", bundle);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        advance(0);
        return page;
    }

    /** A 20 s file playing, with RepeatService bound and its RepeatTask running, as the page binds it. */
    private void play() throws Exception {
        player = PlayerController.getInstance(app);
        player.setDataSource(TestFiles.wav(tmp.newFile("a.wav"), 20).getPath());
        player.start();
        advance(0);
        Intent intent = new Intent(app, RepeatService.class);
        ServiceController<RepeatService> controller = Robolectric.buildService(RepeatService.class, intent).create().bind();
        services.add(controller);
        repeat = controller.get();
        // The extra onBind gives the binder, whose RepeatTask thread the test starts itself; it
        // runs in real time, hence the sleep in tick.
        RepeatService.RepeatBinder binder = (RepeatService.RepeatBinder) repeat.onBind(intent);
        binder.thread = new Thread(new RepeatTask(binder));
        binder.thread.start();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        advance(0);
    }

    /** A tap on the bar where the given value lies: the bar tracks it and ends the touch there. */
    private static void release(SeekBar bar, int value) {
        float avail = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Maps the value onto the track: with 200 px between the paddings and max 1000, value 300
        // sits at 200 * 300 / 1000 = 60 px past the left padding.
        float x = bar.getPaddingLeft() + avail * value / bar.getMax();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        advance(0);
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 100 ms on, then the check the repeat thread posts meanwhile. */
    private static void tick() throws InterruptedException {
        advance(100);
        Thread.sleep(70);
        advance(0);
    }
}
