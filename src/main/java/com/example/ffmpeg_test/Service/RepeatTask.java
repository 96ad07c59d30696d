/*
 * Runs a background loop that, every TICK_MS, posts check() to the main thread so all player
 * access happens there. The loop and every posted check stop once binder.thread no longer refers
 * to the running thread. check() adds time played in state 3 to the file's record and applies the
 * quit timer. It drops a mark that belongs to another file and, while RepeatService holds a
 * complete range, skips gaps between a group's segments. At the range's end it either seeks back
 * to the start or pauses until resumeAt, counting plays against totalPlays.
 */
package com.example.ffmpeg_test.Service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppSettings;

import java.util.Objects;

import app.player.NotificationController;

/**
 * The segment-repeat engine's thread, started on RepeatService's binder. Every TICK_MS it has the
 * main thread (where the player lives) check the player: the quit timer, the file's play time
 * record, and the marked segment (or group of consecutive segments), which is played again from
 * its start each time its end is reached - with the pause between repeats while the setting
 * "pause also in A-B repeat" (last_sleep_when_ab) is on - until it has had its plays; then the
 * segment is dropped and playback goes on. Unless "repeat across segments" (check_seg_repeat_span)
 * is on, the gaps between a group's segments are skipped. The task ends once its binder holds
 * another thread.
 */
public final class RepeatTask implements Runnable {

    static final int TICK_MS = 50;

    private final RepeatService.RepeatBinder binder;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Uptime of the last check, and play time not yet added to the file's record, in ms. */
    private long lastCheck;
    /**
     * Holds play time below the 10-second flush threshold between checks; only the remainder under
     * a second is kept after a flush.
     */
    private long playedMs;

    public RepeatTask(RepeatService.RepeatBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        Thread self = Thread.currentThread();
        while (binder.thread == self) {
            handler.post(() -> {
                // The thread is checked again on the main thread because the binder may have moved
                // to another thread after this check was posted.
                if (binder.thread == self) {
                    check();
                }
            });
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop at once; checks already posted still run their own
                // guard.
                return;
            }
        }
    }

    void check() {
        RepeatService service = binder.getService();
        PlayerController player = PlayerController.getInstance(service);
        long now = SystemClock.uptimeMillis();
        int state = player.engine.getState();
        // Time counts only in state 3 and only from the second check on, since lastCheck is 0
        // before then.
        if (state == 3 && player.dataSource != null && lastCheck > 0) {
            recordPlayTime(player.dataSource, now - lastCheck);
        }
        lastCheck = now;
        // checkTimer returning -1 pauses playback, and the notification is set to paused for the
        // current file.
        if (player.isPlaying() && player.checkTimer() == -1) {
            player.pause();
            NotificationController.getInstance(service.getApplicationContext()).updatePlayback(false, player.dataSource);
            return;
        }
        // A pending A point or collected segments from another file are dropped, so a new file
        // starts with no repeat range.
        if ((service.markStart >= 0 || !service.segments.isEmpty())
                && !Objects.equals(service.markFile, player.dataSource)) {
            service.removeSegment();
        }
        // Without a completed range, the timer and play-time work above is all that runs.
        if (service.segEnd < 0) {
            return;
        }
        if (service.waiting) {
            // State 8 is the pause for the repeat; played again by hand (3), the repeat goes on.
            if (state == 3 || (state == 8 && now >= service.resumeAt)) {
                service.waiting = false;
                player.seekToMillis(service.segStart);
                player.start();
            }
            return;
        }
        long position = player.getCurrentPosition();
        if (state == 3 && AppSettings.getInstance().getInt("check_seg_repeat_span", 1) == 0) {
            for (int i = 1; i < service.segments.size(); i++) {
                // Example: segments {1000, 3000} and {5000, 7000} with position 3100 seek to 5000,
                // so only the marked parts play.
                if (position >= service.segments.get(i - 1)[1] && position < service.segments.get(i)[0]) {
                    player.seekToMillis(service.segments.get(i)[0]);
                    return;
                }
            }
        }
        // Repeats happen only while playing and once the position reaches the range's end.
        if (state != 3 || position < service.segEnd) {
            return;
        }
        service.plays++;
        // The count is compared after incrementing, so totalPlays of 3 ends the repeat at the
        // third arrival at the end.
        if (service.plays >= service.totalPlays(player.dataSource)) {
            service.removeSegment();
            return;
        }
        long pause = service.sleepPercent > 0
                ? (service.segEnd - service.segStart) * service.sleepPercent / 100 : service.sleepSpan;
        if (pause > 0 && AppSettings.getInstance().getInt("last_sleep_when_ab", 0) == 1) {
            // Paused for the repeat: the engine's state 8, which still counts as playing.
            player.engine.pause(1);
            service.waiting = true;
            service.resumeAt = now + pause;
        } else {
            // With no pause, or with pausing in A-B repeat off, playback jumps straight back to
            // the start.
            player.seekToMillis(service.segStart);
        }
    }

    /** Adds played time to the file's record (totalTime, in seconds) once it makes 10 s. */
    private void recordPlayTime(String path, long ms) {
        playedMs += ms;
        if (playedMs < 10000) {
            return;
        }
        AppSettings.PlaybackRecord record = AppSettings.getInstance().getPlaybackRecord(path);
        // Whole seconds go into the record and the sub-second remainder is kept. For example,
        // 10480 ms adds 10 s and leaves 480 ms for the next flush.
        record.totalTime += (int) (playedMs / 1000);
        AppSettings.getInstance().putPlaybackRecord(path, record);
        playedMs %= 1000;
    }
}
