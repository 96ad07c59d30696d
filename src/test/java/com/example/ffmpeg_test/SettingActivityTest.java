/*
 * Exercises SettingActivity on its own: each control's effect on AppSettings keys, on its labels
 * and on the broadcasts it sends, plus trial-mode gating, reset from the popup menu, the
 * notification switch and the quit timer. open builds the page from the intent the play-settings
 * dialog sends, with speed 150, pitch 100 and an expire flag, and every click, bar release and
 * open idles the main looper so posted work has run before the checks. lastBroadcast reads the
 * broadcasts the application's shadow recorded.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.RemoteConfig;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Util.AppSettings;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.player.NotificationController;
import popup.PopupMenu;

/** The settings screen, opened as the play-settings dialog's "more" opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private AppSettings settings;

    @Before
    public void reset() {
        // sleepQuitOn is a field of the shared AppSettings object; zeroing it keeps the quit timer
        // left on by one test from showing in the next, and clearing NotificationController lets
        // the notify checks start from a new one.
        settings = AppSettings.getInstance();
        settings.sleepQuitOn = 0;
        NotificationController.instance = null;
    }

    @Test
    public void speedAndPitchStepsShowThePlayersAnswer() {
        // A created PlayerService answers the speed and pitch steps, and the labels show its
        // answer.
        Robolectric.buildService(PlayerService.class).create();
        SettingActivity page = open(0).get();
        // The bundle's speed 150 shows as x1.5.
        assertEquals("x1.5", text(page, R.id.tv_speedinfo));

        // The test expects a click on the label to bring the value back to 1.0 first, so one up
        // step from x1.5 ends at x1.1, not x1.6; pitch goes the same way to x0.9.
        click(page, R.id.tv_speedinfo);
        click(page, R.id.btn_speedUp);
        click(page, R.id.tv_pitchinfo);
        click(page, R.id.btn_pitchDown);

        assertEquals("x1.1", text(page, R.id.tv_speedinfo));
        assertEquals("x0.9", text(page, R.id.tv_pitchinfo));
        assertEquals(110, settings.getInt("last_speed", 0));
    }

    @Test
    public void stepsAndOffsetsStayInTheirRangesAndAreStored() {
        settings.putString("ab_step", "1450");
        settings.putString("bf_a", "800");
        settings.putString("no_voice_time_span", "200");
        SettingActivity page = open(0).get();

        // Two up steps from 1450 must stop at 1500 and three down steps must leave seg_step at 50;
        // bf_a at 800 does not move up; one down step puts af_b at 150; a down then an up from 200
        // must leave no_voice_time_span at 250.
        click(page, R.id.btn_abStepUp);
        click(page, R.id.btn_abStepUp);
        click(page, R.id.btn_segStepDown);
        click(page, R.id.btn_segStepDown);
        click(page, R.id.btn_segStepDown);
        click(page, R.id.btn_bf_a_up);
        click(page, R.id.btn_af_b_down);
        click(page, R.id.btn_seg_no_voice_down);
        click(page, R.id.btn_seg_no_voice_up);

        assertEquals("1500 ms", text(page, R.id.tv_abStepInfo));
        assertEquals("50 ms", text(page, R.id.tv_segStepInfo));
        assertEquals("800ms", text(page, R.id.tv_bf_a));
        assertEquals("150ms", text(page, R.id.tv_af_b));
        assertEquals("250ms", text(page, R.id.tv_seg_no_voice));
        assertEquals(1500, settings.getInt("ab_step", 0));
        assertEquals(50, settings.getInt("seg_step", 0));
        assertEquals(150, settings.getInt("af_b", 0));
        assertEquals(250, settings.getInt("no_voice_time_span", 0));
        // A release at 275 is stored as 300, not 275, and a click on the seg step label sets
        // seg_step back to 150.
        release(page.findViewById(R.id.seekBarPlayOffsetB), 275);
        assertEquals(300, settings.getInt("af_b", 0));
        click(page, R.id.tv_segStepInfo);
        assertEquals(150, settings.getInt("seg_step", 0));
    }

    @Test
    public void repeatCountIsStoredBroadcastAndKeptPerFile() {
        settings.putString("last_file", "/sdcard/a.mp3");
        SettingActivity page = open(0).get();
        SeekBar bar = page.findViewById(R.id.seekBarRepNum);
        // The default count 3 out of a bar range of 100.
        assertEquals("3 / 100", text(page, R.id.tv_repeat_num));

        // A click on the label widens the range to 200; a release at 40 shows in the field, is
        // stored and is broadcast.
        click(page, R.id.tv_repeat_num);
        assertEquals(200, bar.getMax());
        release(bar, 40);
        assertEquals("40", text(page, R.id.edit_repeat_num));
        assertEquals(40, settings.getInt("last_repeat_cnt_setting", 0));
        assertEquals(40, lastBroadcast("setting_data_change_repeat_cnt").getIntExtra("extra_play_segment_cnt", 0));
        assertEquals("40 / 200", text(page, R.id.tv_repeat_num));

        // Ticking apply saves the current count, 40, as the own count of last_file; typing into
        // the field stores the new value at once.
        click(page, R.id.check_apply_repeat);
        assertEquals(40, settings.getPlaybackRecord("/sdcard/a.mp3").repeatCount);
        ((EditText) page.findViewById(R.id.edit_repeat_num)).setText("7");
        assertEquals(7, settings.getInt("last_repeat_cnt_setting", 0));

        // A long press puts the range back to 100 and stores that maximum.
        page.findViewById(R.id.tv_repeat_num).performLongClick();
        assertEquals(100, bar.getMax());
        assertEquals(100, settings.getInt("last_repeat_cnt_max", 0));
    }

    @Test
    public void reopenedScreenShowsTheFilesOwnCountUntilItIsUnticked() {
        // A global count of 5 and an own count of 9 for the same file; the page must show 9 with
        // apply ticked.
        settings.putString("last_file", "/sdcard/a.mp3");
        settings.putString("last_repeat_cnt_setting", "5");
        AppSettings.PlaybackRecord record = settings.getPlaybackRecord("/sdcard/a.mp3");
        record.repeatCount = 9;
        settings.putPlaybackRecord("/sdcard/a.mp3", record);
        SettingActivity page = open(0).get();
        CompoundButton apply = page.findViewById(R.id.check_apply_repeat);
        assertTrue(apply.isChecked());
        assertEquals("9", text(page, R.id.edit_repeat_num));

        // Unticking clears the file's own count to 0 and broadcasts the global 5 as the count in
        // force.
        apply.performClick();

        assertEquals(0, settings.getPlaybackRecord("/sdcard/a.mp3").repeatCount);
        assertEquals(5, lastBroadcast("setting_data_change_repeat_cnt").getIntExtra("extra_play_segment_cnt", 0));
    }

    @Test
    public void pauseAfterRepeatsInSecondsLongRangeAndPercent() {
        SettingActivity page = open(0).get();
        SeekBar span = page.findViewById(R.id.seekBarSleepSpan);
        // The bar counts seconds over a 30 s range: a release at 20 stores 20 * 1000 = 20000 ms
        // and puts that value in the field.
        release(span, 20);
        assertEquals(20000, settings.getInt("last_sleep_span", 0));
        assertEquals("20000", text(page, R.id.edit_sleep_more));
        assertEquals("20 / 30 s", text(page, R.id.tv_sleep_span));

        // switch_sleep_more widens the bar to 300 and lets a typed value, 45000, be stored by its
        // button.
        click(page, R.id.switch_sleep_more);
        assertEquals(300, span.getMax());
        ((EditText) page.findViewById(R.id.edit_sleep_more)).setText("45000");
        click(page, R.id.btn_sleep_more);
        assertEquals(45000, settings.getInt("last_sleep_span", 0));

        // switch_sleep_abjust swaps the fields; a percent of 80 is stored, switched on through
        // last_sleep_ab_just, and broadcast.
        click(page, R.id.switch_sleep_abjust);
        assertEquals(View.GONE, page.findViewById(R.id.edit_sleep_more).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_sleep_abjust).getVisibility());
        ((EditText) page.findViewById(R.id.edit_sleep_abjust)).setText("80");
        click(page, R.id.btn_sleep_abjust);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings.getInt("last_sleep_ab_just", 0));
        assertEquals(80, settings.getInt("last_sleep_adjust_perc", 0));
        assertEquals(80, lastBroadcast("setting_data_change_sleep_span_percent").getIntExtra("setting_sleep_span", 0));
        click(page, R.id.switch_ab_sleep);
        assertEquals(1, settings.getInt("last_sleep_when_ab", 0));

        // A page opened again keeps the long range chosen with switch_sleep_more.
        SettingActivity again = open(0).get();
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_sleep_more)).isChecked());
        assertEquals(300, ((SeekBar) again.findViewById(R.id.seekBarSleepSpan)).getMax());
    }

    @Test
    public void badPercentIsRefusedAndKeepsTheStoredOne() {
        SettingActivity page = open(0).get();
        click(page, R.id.switch_sleep_abjust);
        ((EditText) page.findViewById(R.id.edit_sleep_abjust)).setText("");
        // An empty percent is refused with a toast and nothing is stored under the percent key.
        click(page, R.id.btn_sleep_abjust);
        assertEquals("输入无效", ShadowToast.getTextOfLatestToast());
        assertEquals("", settings.getString("last_sleep_adjust_perc"));
    }

    @Test
    public void switchesAndCheckBoxesStoreTheirKeys() {
        SettingActivity page = open(0).get();
        // ids and keys pair by index; each click toggles the control, and its key must read 1 when
        // checked and 0 when not, naming the key on failure.
        int[] ids = {R.id.check_seg_span, R.id.check_seek_bf_seg, R.id.check_vol_as_cmd, R.id.check_keep_screen_on,
                R.id.switch_background_pause, R.id.switch_bluetooth_pause, R.id.switch_play_ctrl_show,
                R.id.switch_space_ctrl, R.id.switch_space_speed, R.id.switch_stop_when_end, R.id.switch_background_float};
        String[] keys = {"check_seg_repeat_span", "last_check_seek_back", "vol_as_cmd", "screen_on",
                "last_background_pause", "last_bluetooth_control", "last_show_play_control",
                "last_space_play_control", "last_space_speed", "last_play_stop_when_finish", "last_background_float"};
        for (int i = 0; i < ids.length; i++) {
            CompoundButton button = page.findViewById(ids[i]);
            button.performClick();
            assertEquals(keys[i], button.isChecked() ? "1" : "0", settings.getString(keys[i]));
        }
        // The background-float switch, ticked in the loop, shows the alpha bar, whose release at
        // 80 is stored.
        assertEquals(View.VISIBLE, page.findViewById(R.id.seekBarFloatAlpha).getVisibility());
        release(page.findViewById(R.id.seekBarFloatAlpha), 80);
        assertEquals(80, settings.getInt("bg_float_alpha", 0));
        click(page, R.id.switch_background_active);
        // The background-active switch writes to RemoteConfig rather than AppSettings.
        assertEquals("1", RemoteConfig.getInstance().get("backgroundServiceManual"));

        // Notify off stores 0 and hides the notification; switched back on, it is shown again.
        click(page, R.id.switch_notify);
        assertEquals("0", settings.getString("last_notify_switch"));
        assertFalse(NotificationController.getInstance(page).shown);
        click(page, R.id.switch_notify);
        assertTrue(NotificationController.getInstance(page).shown);
    }

    @Test
    public void quitTimerSendsItsChangeAndReopensInTheStateLastSet() {
        ActivityController<SettingActivity> first = open(0);
        SettingActivity page = first.get();
        // Turning the timer on shows its bar and broadcasts on with the default span of 30.
        click(page, R.id.switch_sleep_quit_time);
        assertEquals(View.VISIBLE, page.findViewById(R.id.seekBarQuitTime).getVisibility());
        Intent on = lastBroadcast("ActionSleepQuitChange");
        assertEquals(1, on.getIntExtra("intent_extra_sleep_quit_on_off", 0));
        assertEquals(30, on.getIntExtra("intent_extra_sleep_quit_on_span", 0));
        // A release at 60 broadcasts the new span and updates the label.
        release(page.findViewById(R.id.seekBarQuitTime), 60);
        assertEquals(60, lastBroadcast("ActionSleepQuitChange").getIntExtra("intent_extra_sleep_quit_on_span", 0));
        assertEquals("60 分钟", text(page, R.id.tv_sleep_quit_time));
        first.pause().stop().destroy();

        SettingActivity again = open(0).get();
        // The new page must come back on, with its label shown and the bar at 60.
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_sleep_quit_time)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_sleep_quit_time).getVisibility());
        assertEquals(60, ((SeekBar) again.findViewById(R.id.seekBarQuitTime)).getProgress());
        click(again, R.id.switch_sleep_quit_time);
        // The default of 1 makes a broadcast without the extra fail the check.
        assertEquals(0, lastBroadcast("ActionSleepQuitChange").getIntExtra("intent_extra_sleep_quit_on_off", 1));
        assertEquals(0, settings.sleepQuitOn);
    }

    @Test
    public void longPressOnTheResetItemRestoresTheDefaults() {
        settings.putString("seg_step", "500");
        settings.putString("mark_seg_repeat_much", "30");
        settings.putString("last_sleep_span", "9000");
        SettingActivity page = open(0).get();
        // The menu button opens a PopupMenu whose content is a RecyclerView; it is measured and
        // laid out by hand so row 0 has a view holder to click.
        click(page, R.id.btn_menu_more);
        PopupMenu popup = (PopupMenu) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = (RecyclerView) popup.getContentView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 480);

        // A short click on the reset row changes nothing: seg_step is still 500.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(500, settings.getInt("seg_step", 0));
        // A long click restores the defaults: seg_step 150, mark_seg_repeat_much 10 shown as 10 /
        // 10 = 1.0, pause span 0, a speed broadcast of 0, and the popup closes.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        assertEquals("已重置", ShadowToast.getTextOfLatestToast());
        assertEquals("150 ms", text(page, R.id.tv_segStepInfo));
        assertEquals(150, settings.getInt("seg_step", 0));
        assertEquals("1.0", text(page, R.id.tv_mark_much));
        assertEquals(10, settings.getInt("mark_seg_repeat_much", 0));
        assertEquals(0, settings.getInt("last_sleep_span", -1));
        assertEquals(0, lastBroadcast("setting_data_change_speed").getIntExtra("setting_speed", -1));
        assertFalse(popup.isShowing());
    }

    @Test
    public void trialModeDisablesGatedControlsAndTheTipOpensTheUpgradePage() {
        // Expire flag 1: the tip shows, the gated bars are disabled, and the latest dialog is
        // already open.
        SettingActivity page = open(1).get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_setting_tip).getVisibility());
        assertFalse(page.findViewById(R.id.seekBarRepNum).isEnabled());
        assertFalse(page.findViewById(R.id.seekBarSleepSpan).isEnabled());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // A gated step only toasts; ab_step must still read 200, which is also the fallback, and
        // the speed step sends no broadcast at all.
        click(page, R.id.btn_abStepUp);
        assertEquals("部分设置为体验功能 请升级为Pro版", ShadowToast.getTextOfLatestToast());
        assertEquals(200, settings.getInt("ab_step", 200));
        click(page, R.id.btn_speedUp);
        assertNull(lastBroadcast("setting_data_change_speed"));

        // The tip's ok starts UpdateProActivity and closes the dialog.
        tip.findViewById(R.id.toast_ok).performClick();

        assertEquals(UpdateProActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tip.isShowing());
    }

    /** The intent PlaySettingDialogListener's "more" builds: speed 1.5, pitch 1.0, expire flag. */
    private static ActivityController<SettingActivity> open(int expire) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.putExtra("file_path", "/sdcard/a.mp3");
        Bundle bundle = new Bundle();
        bundle.putInt("setting_speed", 150);
        bundle.putInt("setting_pitch", 100);
        bundle.putInt("intent_extra_expire", expire);
        intent.putExtra("setting_bundle", bundle);
        // setup runs the lifecycle up to resume and idling runs posted work; the controller is
        // returned so a test can finish the page.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(SettingActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A tap on the bar where the given value lies: the bar tracks it and ends the touch there. */
    private static void release(SeekBar bar, int value) {
        // Idles first so pending layout has run, then maps the value within getMin..getMax onto
        // the track.
        shadowOf(Looper.getMainLooper()).idle();
        float avail = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // With min 100, max 500 and 400 px between the paddings, value 300 sits at 400 * 200 / 400
        // = 200 px past the left padding.
        float x = bar.getPaddingLeft() + avail * (value - bar.getMin()) / (bar.getMax() - bar.getMin());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void notificationTurnedBackOnShowsAtOnceWithThePlayingFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // @Before leaves the controller singleton alone, so this test clears it before building
        // its own.
        PlayerController.instance = null;
        PlayerController player = PlayerController.getInstance(app);
        player.setDataSource(TestFiles.wav(new File(app.getFilesDir(), "lesson.wav"), 5).getPath());
        player.start();
        SettingActivity page = open(0).get();
        // Notify off then on again; the notification with id 1 must come back at once, titled with
        // the playing file's name.
        click(page, R.id.switch_notify);
        click(page, R.id.switch_notify);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        View view = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("lesson.wav", ((TextView) view.findViewById(R.id.tv_notification_song_name)).getText().toString());
    }
}
