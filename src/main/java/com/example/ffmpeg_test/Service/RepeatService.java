/*
 * Holds the state for A-B segment repeat: the pending A point, the list of marked segments, the
 * combined repeat range and the repeat settings. Settings are loaded in onCreate and updated by
 * broadcasts. mark, called for PlayCtrolMarkSeg, collects segments until sequent of them exist and
 * then sets segStart and segEnd to cover the whole group. RepeatTask, holding this service's
 * binder, reads these fields on the main thread to drive the repeats and calls totalPlays and
 * removeSegment. onDestroy clears binder.thread, which makes the task's loop end.
 */
package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.example.ffmpeg_test.PlayerController;
import com.example.ffmpeg_test.Util.AppSettings;

import java.util.ArrayList;

import app.player.NotificationController;

/**
 * The segment-repeat service: it holds the marked segment of the file being played and the repeat
 * settings, kept up to date by their broadcasts (PlayCtrolMarkSeg / PlayCtrolRemoveSeg, repeat
 * count, pause between repeats in ms or percent of the segment, marked-segment multiplier,
 * sequential repeats, quit timer). The RepeatTask thread started on its binder drives the repeats.
 */
public class RepeatService extends Service {

    public final class RepeatBinder extends Binder {
        /** The RepeatTask thread; a task runs while it is this binder's thread. */
        public Thread thread;

        /**
         * Gives RepeatTask access to the segment fields and to totalPlays and removeSegment.
         */
        public RepeatService getService() {
            return RepeatService.this;
        }
    }

    public final RepeatBinder binder = new RepeatBinder();

    /** Plays of a segment (extra_play_segment_cnt), unless the file's own record sets one. */
    public int repeatCount;

    /** Pause between repeats in ms, used while sleepPercent is 0. */
    public int sleepSpan;

    /** Pause between repeats in percent of the segment's length; 0 = use sleepSpan. */
    public int sleepPercent;

    /** Multiplier of a marked segment's plays, in tenths (10 = 1.0). */
    public int markMuch;

    /** Segments marked in a row that repeat together (consecutive-segment repeat). */
    public int sequent;

    /** The file of the mark, the pending A point and the segment (-1 = none), in ms. */
    public String markFile;
    public long markStart = -1;
    public long segStart = -1;
    public long segEnd = -1;
    /** The marked segments of the group, {start, end} in ms; repeated once sequent are marked. */
    public final ArrayList<long[]> segments = new ArrayList<>();

    /** Plays of the segment so far; while waiting, the repeat resumes at resumeAt (uptime ms). */
    public int plays;
    public boolean waiting;
    public long resumeAt;

    private final RepeatReceiver receiver = new RepeatReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings settings = AppSettings.getInstance();
        repeatCount = settings.getInt("last_repeat_cnt_setting", 3);
        sleepSpan = settings.getInt("last_sleep_span", 0);
        // The percentage mode is used only when last_sleep_ab_just is 1; otherwise sleepPercent
        // stays 0 and the millisecond pause applies.
        sleepPercent = settings.getInt("last_sleep_ab_just", 0) == 1 ? settings.getInt("last_sleep_adjust_perc", 100) : 0;
        markMuch = settings.getInt("mark_seg_repeat_much", 10);
        sequent = settings.getInt("seg_repeat_sequent", 1);
        // The quit timer is applied from settings right away, so it is in effect before any
        // ActionSleepQuitChange arrives.
        setQuitTimer(settings.sleepQuitOn, settings.getInt("last_sleep_quit_span", 30));
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayCtrolMarkSeg");
        filter.addAction("PlayCtrolRemoveSeg");
        filter.addAction("setting_data_change_repeat_cnt");
        filter.addAction("setting_data_change_sleep_span");
        filter.addAction("setting_data_change_sleep_span_percent");
        filter.addAction("setting_data_change_mark_seg_much");
        filter.addAction("setting_data_change_repeat_sequent");
        filter.addAction("ActionSleepQuitChange");
        // Like PlayerService, this receiver is exported so notification and settings broadcasts
        // reach it.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Clearing the thread stops RepeatTask at its next check, and posted checks that are still
        // queued skip their work.
        binder.thread = null;
        // The player's segment start is cleared too, so the player holds no repeat range once the
        // service is gone.
        PlayerController.getInstance(this).segStart = -1;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** On: the player's quit timer runs minutes of playing (PlayerController.checkTimer); off: none. */
    void setQuitTimer(int on, int minutes) {
        PlayerController player = PlayerController.getInstance(this);
        // Minutes become milliseconds: 30 gives 1,800,000 ms. Off sets a duration of 0, and each
        // call resets timerState to -1.
        player.timerDurationMs = on == 1 ? minutes * 60000 : 0;
        player.timerState = -1;
    }

    /** The plays a segment of the file gets: its own repeat count or the global one, times markMuch. */
    int totalPlays(String path) {
        int count = AppSettings.getInstance().getPlaybackRecord(path).repeatCount;
        // The file's own count wins when it is positive; markMuch then scales it in tenths using
        // integer division. For example, 3 plays with markMuch 15 give 45 / 10 = 4. The result is
        // never below 1.
        return Math.max(1, (count > 0 ? count : repeatCount) * markMuch / 10);
    }

    /**
     * First mark: the A point; second: the B point, and the segment runs from bf_a ms before A to
     * af_b ms after B (within the file). Once sequent segments are marked, the group repeats from
     * the first one's start to the last one's end.
     */
    void mark() {
        PlayerController player = PlayerController.getInstance(this);
        long position = player.getCurrentPosition();
        // A position at or before the A point does not close the segment; it falls through and
        // becomes a new A point.
        if (markStart >= 0 && position > markStart) {
            AppSettings settings = AppSettings.getInstance();
            // Example: A at 10000 and B at 15000 with the default 200 ms margins give {9800,
            // 15200}. The start is clamped at 0 and the end at the file's duration.
            segments.add(new long[] {Math.max(0, markStart - settings.getInt("bf_a", 200)),
                    Math.min(player.getDuration(), position + settings.getInt("af_b", 200))});
            markStart = -1;
            // With sequent above 1, segments collect without a repeat range until enough are
            // marked; segEnd stays -1 until then, so RepeatTask does not repeat.
            if (segments.size() < sequent) {
                return;
            }
            // Sorting by start lets a group's segments be marked in any order and still run from
            // the earliest start to the latest end.
            segments.sort((a, b) -> Long.compare(a[0], b[0]));
            segStart = segments.get(0)[0];
            segEnd = segments.get(segments.size() - 1)[1];
            player.segStart = segStart;
            // A new group starts its play count from zero and playback jumps to its start.
            plays = 0;
            player.seekToMillis(segStart);
            return;
        }
        // A completed segment, or no segments at all, starts fresh. A group still being collected
        // keeps its segments so this A point adds to it.
        if (segEnd >= 0 || segments.isEmpty()) {
            removeSegment();
        }
        // markFile is recorded so RepeatTask can drop the mark and segments once a different file
        // plays.
        markFile = player.dataSource;
        markStart = position;
        NotificationController.getInstance(getApplicationContext()).updateMarkState(true);
    }

    /** Drops the mark and the segment; a pause between repeats ends and playback goes on. */
    void removeSegment() {
        markStart = segStart = segEnd = -1;
        segments.clear();
        PlayerController.getInstance(this).segStart = -1;
        plays = 0;
        // If the pause between repeats was running, playback is restarted so removing the segment
        // never leaves the player paused.
        if (waiting) {
            waiting = false;
            PlayerController.getInstance(this).start();
        }
        NotificationController.getInstance(getApplicationContext()).updateMarkState(false);
    }

    /** The broadcasts of the notification's segment buttons and of the repeat settings. */
    public final class RepeatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "PlayCtrolMarkSeg":
                    mark();
                    break;
                case "PlayCtrolRemoveSeg":
                    removeSegment();
                    break;
                case "setting_data_change_repeat_cnt":
                    repeatCount = intent.getIntExtra("extra_play_segment_cnt", repeatCount);
                    break;
                case "setting_data_change_sleep_span":
                    sleepSpan = intent.getIntExtra("setting_sleep_span", sleepSpan);
                    // A millisecond pause setting switches off percentage mode.
                    sleepPercent = 0;
                    break;
                case "setting_data_change_sleep_span_percent":
                    // The percentage arrives under the same extra key as the millisecond span; a
                    // missing extra keeps the current value.
                    sleepPercent = intent.getIntExtra("setting_sleep_span", sleepPercent);
                    break;
                case "setting_data_change_mark_seg_much":
                    markMuch = intent.getIntExtra("setting_mark_seg_much", markMuch);
                    break;
                case "setting_data_change_repeat_sequent":
                    sequent = intent.getIntExtra("setting_mark_repeat_sequent", sequent);
                    break;
                case "ActionSleepQuitChange":
                    setQuitTimer(intent.getIntExtra("intent_extra_sleep_quit_on_off", 0),
                            intent.getIntExtra("intent_extra_sleep_quit_on_span", 30));
                    break;
                default:
                    break;
            }
        }
    }
}
