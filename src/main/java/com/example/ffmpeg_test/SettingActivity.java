/*
 * Builds a settings screen that loads each saved option from the AppSettings singleton into its
 * widget and attaches a listener that reacts to later changes. onCreate first reads the trial flag
 * and the current speed and pitch from the "setting_bundle" launch extra. When trialMode is 1,
 * several controls are disabled and the inner click listeners show an upgrade tip instead of
 * acting. Speed and pitch are not changed here: SpeedPitchListener broadcasts a request, and
 * SpeedPitchReceiver, registered at the end of onCreate and unregistered in onDestroy, rewrites
 * the labels when a "has_changed" broadcast comes back. The step, offset and silence listeners
 * save their values under string keys and keep the matching labels in step.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.RemoteConfig;

import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.SeekBarWithText;
import com.example.ffmpeg_test.Util.ThemeUtil;

import java.util.Objects;

import per.goweii.actionbarex.ActionBarEx;

import base.BaseActivity;

import app.listeners.SleepSpanClickListener;
import app.listeners.DialogCallbackAdapter;
import app.listeners.SleepSpanEditListener;
import app.listeners.RepeatCountWatcher;
import app.listeners.SettingPanelToggleListener;
import app.listeners.RepeatMaxClickListener;
import app.listeners.SleepAdjustClickListener;
import app.listeners.RepeatNumLongClickListener;
import app.listeners.MarkMuchSeekListener;
import app.listeners.RepeatSeekListener;
import app.listeners.RepeatCountSeekListener;
import app.listeners.NotifySwitchListener;
import app.listeners.VolAsCmdListener;
import app.listeners.KeepScreenOnListener;
import app.listeners.SleepQuitSwitchListener;
import app.listeners.SleepSpanSeekListener;
import app.listeners.SeekBarTextListener;
import app.listeners.SettingSeekBarListener;
import app.listeners.NetTypeInternalClickListener;
import app.listeners.NetTypeExternalClickListener;
import app.listeners.BackgroundPauseClickListener;
import app.listeners.BackgroundFloatClickListener;
import app.listeners.FloatAlphaSeekListener;
import app.listeners.RepeatCheckListener;
import app.listeners.BluetoothPauseClickListener;
import app.listeners.SequentSeekListener;
import app.listeners.BackgroundActiveClickListener;
import app.listeners.SegSpanCheckListener;
import app.listeners.PlayCtrlShowClickListener;
import app.listeners.SeekStepListener;
import app.listeners.SpacePlayControlListener;
import app.listeners.SeekBackCheckListener;
import app.listeners.SpaceSpeedSwitchClickListener;
import app.listeners.SleepSpanSeekBarListener;
import app.listeners.SettingFinishClickListener;
import app.listeners.SleepSpanToggleListener;
import app.listeners.StopWhenEndClickListener;
import app.listeners.AbSleepSwitchListener;
import app.player.UpgradeAction;

import app.dialog.ConfirmDialog;

public class SettingActivity extends BaseActivity {
    /**
     * Assigned from AppSettings.getInstance() partway through onCreate and null before that. The
     * inner listeners read it, which works because they are only attached after that assignment.
     */
    public AppSettings settings = null;
    /**
     * Self reference set in onCreate. The inner listeners use it as the Context for tips and for
     * sendBroadcast.
     */
    public SettingActivity activity;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    public SpeedPitchReceiver speedPitchReceiver;
    public static final int ZERO = 0;
    public int titleLongPressCount = ZERO;
    /**
     * Read from the "intent_extra_expire" bundle value, where 0 means no trial. The listeners test
     * for == 1 but the upgrade dialog tests for != 0, so a value such as 2 shows the dialog while
     * leaving the controls enabled.
     */
    public int trialMode = 0;       // 是否在体验期
    /**
     * Segment step in milliseconds. onCreate replaces this initial value with the saved
     * "seg_step", and SegStepListener moves it in 50 ms steps within 50..1500.
     */
    public int segStep = 150;  // 段步长
    /**
     * The initial 100 is replaced in onCreate by the saved "ab_step" or its default of 200.
     * AbStepListener then moves it in 50 ms steps within 50..1500.
     */
    public int abStep = 100;   // AB步长

    /**
     * Each section reads one saved value, shows it, and attaches its listener. The order inside a
     * section matters: a listener set with setOnSeekBarChangeListener before setProgress hears the
     * restored value, but an OnCheckedChange listener set after setChecked does not hear the
     * initial state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /// 设置动态主题
        ThemeUtil.applyTheme(this);
        setContentView(R.layout.settings_activity);
        /// 设置状态栏
        ThemeUtil.applyLightStatusBar(this);
        // A long press on the title goes to SettingPanelToggleListener, and the title text is
        // fixed here.
        ActionBarEx abc = findViewById(R.id.setting_content_abc);
        TextView tv_title = abc.getView(R.id.abc_common_title);
        tv_title.setOnLongClickListener(new SettingPanelToggleListener(this));
        tv_title.setText("设置");
        // This button is looked up on the activity rather than the action bar and may be absent
        // from the layout, hence the null check.
        View itemView = this.findViewById(R.id.btn_menu_more);
        /// 恢复原始设置菜单
        if (itemView != null)
            itemView.setOnClickListener(new ResetSettingClickListener(this));
        View btn_view = abc.getView(R.id.btn_menu_quit);
        /// 设置退出按钮
        btn_view.setOnClickListener(new SettingFinishClickListener(this));
        this.activity = this;
        this.settings = AppSettings.getInstance();
        /// 获取功能体验状态
        Bundle extra_data = getIntent().getBundleExtra("setting_bundle");
        trialMode = extra_data.getInt("intent_extra_expire");
        TextView tv_setting_tip = this.findViewById(R.id.tv_setting_tip);
        if (tv_setting_tip != null)
            tv_setting_tip.setVisibility(trialMode == 0 ? View.INVISIBLE : View.VISIBLE);
        /// 获取播放信息设置
        Bundle setting_bundle = getIntent().getBundleExtra("setting_bundle");
        int cur_speed_val = setting_bundle.getInt("setting_speed");
        int cur_pitch_val = setting_bundle.getInt("setting_pitch");

        /// Init speed info
        SpeedPitchListener sp_listener = new SpeedPitchListener();
        ImageButton btn = findViewById(R.id.btn_speedUp);
        btn.setOnClickListener(sp_listener);
        btn = findViewById(R.id.btn_speedDown);
        btn.setOnClickListener(sp_listener);
        TextView t_info = findViewById(R.id.tv_speedinfo);
        t_info.setOnClickListener(sp_listener);
        // Hundredths become a one-decimal factor, so 150 shows "x1.5". String.format uses the
        // default locale, which can print a comma as the decimal separator.
        t_info.setText(String.format("x%.1f", cur_speed_val / 100.0f));

        /// Init pitch info
        btn = findViewById(R.id.btn_pitchUp);
        btn.setOnClickListener(sp_listener);
        btn = findViewById(R.id.btn_pitchDown);
        btn.setOnClickListener(sp_listener);
        t_info = findViewById(R.id.tv_pitchinfo);
        t_info.setOnClickListener(sp_listener);
        t_info.setText(String.format("x%.1f", cur_pitch_val / 100.0f));

        /// ab step info
        abStep = settings.getInt("ab_step",200);
        AbStepListener abStepListener = new AbStepListener();
        ImageButton ic = findViewById(R.id.btn_abStepDown);
        ic.setOnClickListener(abStepListener);
        ic = findViewById(R.id.btn_abStepUp);
        ic.setOnClickListener(abStepListener);
        TextView tctx = findViewById(R.id.tv_abStepInfo);
        tctx.setOnClickListener(abStepListener);
        tctx.setText(String.format("%d ms",abStep));

        // The saved segment step overwrites the field, and 150 matches SegStepListener's reset
        // value.
        segStep = settings.getInt("seg_step", 150);
        SegStepListener segStepListener = new SegStepListener();
        ic = findViewById(R.id.btn_segStepDown);
        ic.setOnClickListener(segStepListener);
        ic = findViewById(R.id.btn_segStepUp);
        ic.setOnClickListener(segStepListener);
        tctx = findViewById(R.id.tv_segStepInfo);
        tctx.setOnClickListener(segStepListener);
        tctx.setText(String.format("%d ms",segStep));

        // A single listener covers the four offset buttons and both labels. Button taps move
        // "bf_a" or "af_b" by 50 ms, and a tap on a label resets that offset to 200.
        OffsetListener offsetListener = new OffsetListener();
        ic = findViewById(R.id.btn_bf_a_up);
        ic.setOnClickListener(offsetListener);
        ic = findViewById(R.id.btn_bf_a_down);
        ic.setOnClickListener(offsetListener);
        ic = findViewById(R.id.btn_af_b_up);
        ic.setOnClickListener(offsetListener);
        ic = findViewById(R.id.btn_af_b_down);
        ic.setOnClickListener(offsetListener);
        int bf_a = settings.getInt("bf_a",200);
        int af_b = settings.getInt("af_b",200);
        TextView tc = findViewById(R.id.tv_bf_a);
        tc.setOnClickListener(offsetListener);
        tc = findViewById(R.id.tv_af_b);
        tc.setOnClickListener(offsetListener);
        // The labels are found again after their listeners are attached, then given the saved
        // offsets with "ms" appended, for example "200ms".
        tc = findViewById(R.id.tv_bf_a);
        tc.setText(bf_a + "ms");
        tc = findViewById(R.id.tv_af_b);
        tc.setText(af_b + "ms");

        // Silence span for segments in milliseconds, default 600. NoVoiceListener keeps it within
        // 200..900.
        NoVoiceListener noVoiceListener = new NoVoiceListener();
        ic = findViewById(R.id.btn_seg_no_voice_up);
        ic.setOnClickListener(noVoiceListener);
        ic = findViewById(R.id.btn_seg_no_voice_down);
        ic.setOnClickListener(noVoiceListener);
        int no_voice = settings.getInt("no_voice_time_span",600);
        tc = findViewById(R.id.tv_seg_no_voice);
        tc.setOnClickListener(noVoiceListener);
        tc.setText(no_voice + "ms");

        /// 重复播放设置
        SeekBar sk = findViewById(R.id.seekBarRepNum);
        EditText e_nm = findViewById(R.id.edit_repeat_num);
        // The per-file record is looked up by the saved "last_file" name. When there is no record,
        // the global repeat count is used below.
        String last_file = settings.getString("last_file");
        AppSettings.PlaybackRecord record = settings.getPlaybackRecord(last_file);
        // A per-file record for the last played file takes priority over the global
        // "last_repeat_cnt_setting" (default 3), but only when its count is positive. The checkbox
        // below is ticked only in that per-file case. The saved max applies first, so the count is
        // not clamped to the layout's max.
        sk.setMax(settings.getInt("last_repeat_cnt_max", 100));
        if (record != null && record.repeatCount > 0) {
            sk.setProgress(record.repeatCount);
            e_nm.setText(String.format("%d", record.repeatCount));
        } else {
            sk.setProgress(settings.getInt("last_repeat_cnt_setting",3));
            e_nm.setText(String.format("%d", settings.getInt("last_repeat_cnt_setting", 3)));
        }

        sk.getProgress();
        sk.getMax();
        t_info = findViewById(R.id.tv_repeat_num);
        // The max is set again from the same key, so the label reads "progress / max", for example
        // "3 / 100".
        int old_repeat_max = settings.getInt("last_repeat_cnt_max", 100);
        sk.setMax(old_repeat_max);
        t_info.setText(String.format("%d / %d", sk.getProgress(), old_repeat_max));
        CheckBox checkBox = findViewById(R.id.check_apply_repeat);
        checkBox.setChecked(record != null && record.repeatCount > 0);
        // The watcher is added after setText, so the initial text does not trigger it.
        e_nm.addTextChangedListener(new RepeatCountWatcher(this));


        sk.getProgress();
        t_info = findViewById(R.id.tv_repeat_num);
        SeekBar seek = findViewById(R.id.seekBarRepNum);
        CheckBox checkBox_apply = findViewById(R.id.check_apply_repeat);
        // In trial mode the label, bar and checkbox are disabled and get no listeners, but the
        // count edit field stays enabled with its watcher attached.
        if (trialMode == 1) {              // 体验功能
            t_info.setEnabled(false);
            seek.setEnabled(false);
            checkBox_apply.setEnabled(false);
        } else {
            t_info.setOnClickListener(new RepeatMaxClickListener(this, seek));
            t_info.setOnLongClickListener(new RepeatNumLongClickListener(this, seek));
            seek.setOnSeekBarChangeListener(new RepeatSeekListener(this, checkBox_apply, seek));
            checkBox_apply.setOnCheckedChangeListener(new RepeatCheckListener(this, seek));
        }

        // Segment repeat setting
        SeekBar seekBar = findViewById(R.id.seekBarRepeatSequent);
        if (trialMode == 1)               // 体验功能
            seekBar.setEnabled(false);
        // The listener is attached before setProgress, so it is called for the restored value
        // unless that value equals the bar's current progress.
        seekBar.setOnSeekBarChangeListener(new SequentSeekListener(this, seekBar));
        seekBar.setProgress(settings.getInt("seg_repeat_sequent", 1));

        CheckBox cb = findViewById(R.id.check_seg_span);
        cb.setChecked(settings.getInt("check_seg_repeat_span", 1) == 1);
        cb.setOnCheckedChangeListener(new SegSpanCheckListener(this));

        /// Seek time step
        seekBar = findViewById(R.id.seekBarSeekStep);
        seekBar.setOnSeekBarChangeListener(new SeekStepListener(this, seekBar));
        // Stored in milliseconds but shown in seconds, so 5000 becomes 5. Integer division drops
        // any remainder, so 5500 also shows 5.
        seekBar.setProgress(settings.getInt("last_seek_step", 5000) / 1000);
        cb = findViewById(R.id.check_seek_bf_seg);
        cb.setChecked(settings.getInt("last_check_seek_back", 1) == 1);
        cb.setOnCheckedChangeListener(new SeekBackCheckListener(this));

        /** 自动间歇播放 */
        seekBar = findViewById(R.id.seekBarSleepSpan);                    // 间歇时长
        View btn_auto_sleep = this.findViewById(R.id.btn_sleep_more);
        EditText editText = findViewById(R.id.edit_sleep_more);           // 间歇时长编辑
        View btn_sleep_adjust = findViewById(R.id.btn_sleep_abjust);        //间歇设置
        EditText edit_sleep_adjust = findViewById(R.id.edit_sleep_abjust);    // 间歇设置编辑

        // Trial mode disables the span bar and both edit buttons, along with the adjust edit
        // field.
        if (trialMode == 1) {
            seekBar.setEnabled(false);
            btn_auto_sleep.setEnabled(false);
            btn_sleep_adjust.setEnabled(false);
            edit_sleep_adjust.setEnabled(false);
        }
        seekBar.setOnSeekBarChangeListener(new SleepSpanSeekBarListener(this, seekBar, editText));
        Switch switch_auto_sleep = findViewById(R.id.switch_sleep_more);
        // The span is stored in milliseconds and shown in seconds. Above 30 s the long range is
        // chosen, so 45000 becomes 45, the switch is checked and the max is 300.
        int sleep_span = settings.getInt("last_sleep_span",0) / 1000;
        boolean sleep_more = sleep_span > 30;
        switch_auto_sleep.setChecked(sleep_more);
        // The max is set before the progress, so a restored value such as 45 is not cut to 30.
        seekBar.setMax(sleep_more ? 300 : 30);
        switch_auto_sleep.setOnClickListener(new SleepSpanToggleListener(switch_auto_sleep, seekBar));
        seekBar.setProgress(sleep_span);

        /** A/B段暂停设置 */
        switch_auto_sleep = findViewById(R.id.switch_ab_sleep);
        switch_auto_sleep.setChecked(settings.getInt("last_sleep_when_ab", 0) == 1);
        switch_auto_sleep.setOnClickListener(new AbSleepSwitchListener(this, switch_auto_sleep));
        switch_auto_sleep = findViewById(R.id.switch_sleep_abjust);     // 间歇设置按钮
        // 1 selects the adjust mode: the adjust button and edit field are shown and the span
        // button and edit field are hidden. 0 does the reverse.
        int auto_adjust = settings.getInt("last_sleep_ab_just", 0);
        switch_auto_sleep.setChecked(auto_adjust == 1);
        switch_auto_sleep.setOnClickListener(
                new SleepSpanClickListener(this, switch_auto_sleep,
                        btn_auto_sleep, editText, btn_sleep_adjust, edit_sleep_adjust));
        /// 间歇时长编辑框是否显示
        btn_auto_sleep.setVisibility(auto_adjust == 1 ? View.GONE : View.VISIBLE);
        editText.setVisibility(auto_adjust == 1 ? View.GONE : View.VISIBLE);
        /// 间歇调整编辑框是否显示
        btn_sleep_adjust.setVisibility(auto_adjust == 0 ? View.GONE : View.VISIBLE);
        edit_sleep_adjust.setVisibility(auto_adjust == 0 ? View.GONE : View.VISIBLE);
        // The edit field shows the raw stored milliseconds, for example "45000", while the bar
        // shows seconds.
        editText.setText("" + settings.getInt("last_sleep_span", 0));
        btn_auto_sleep.setOnClickListener(new SleepSpanEditListener(this, editText, seekBar));
        // Percentage used by the adjust mode, default 100.
        edit_sleep_adjust.setText("" + settings.getInt("last_sleep_adjust_perc", 100));
        btn_sleep_adjust.setOnClickListener(new SleepAdjustClickListener(this, edit_sleep_adjust));

        /** 标记段设置 */
        seekBar = findViewById(R.id.seekBarMarkMuch);
        seekBar.setOnSeekBarChangeListener(new MarkMuchSeekListener(this, seekBar));
        // Stored in tenths and shown with one decimal, so 10 shows "1.0" and 25 shows "2.5".
        int last_repeat_much = settings.getInt("mark_seg_repeat_much",10);
        TextView tv_mark_much = findViewById(R.id.tv_mark_much);
        tv_mark_much.setText(String.format("%.1f",  last_repeat_much * 1.0/10.0));
        seekBar.setProgress(last_repeat_much);

        /** 全文重复设置 */
        seekBar = findViewById(R.id.seekBarAlbumRepeatCnt);
        seekBar.setOnSeekBarChangeListener(new RepeatCountSeekListener(this, seekBar));
        // The restored repeat count is shown as a plain integer before the bar is moved to it.
        int album_repeat_cnt = settings.getInt("album_repeat_cnt",1);
        TextView tv_album_repeat = findViewById(R.id.tv_album_repeat_much);
        tv_album_repeat.setText(album_repeat_cnt + "");
        seekBar.setProgress(album_repeat_cnt);

        /// 播放状态通知设置
        Switch switch_notify = findViewById(R.id.switch_notify);
        // This listener is attached after setChecked, so restoring the state does not fire it. The
        // other switches below use click listeners, which fire only on user taps.
        switch_notify.setChecked(settings.getInt("last_notify_switch", 1) == 1);
        switch_notify.setOnCheckedChangeListener(new NotifySwitchListener(this));

        /** 音量控制音频 */
        int vol_as_cmd = settings.getInt("vol_as_cmd", 0);
        cb = findViewById(R.id.check_vol_as_cmd);
        cb.setChecked(vol_as_cmd == 1);
        cb.setOnCheckedChangeListener(new VolAsCmdListener(this));

        /** 屏幕保持打开 */
        int keep_screen_on = settings.getInt("screen_on", 0);
        cb = findViewById(R.id.check_keep_screen_on);
        cb.setChecked(keep_screen_on == 1);
        cb.setOnCheckedChangeListener(new KeepScreenOnListener(this));

        /** 退出时间定时设置 */
        switch_auto_sleep = findViewById(R.id.switch_sleep_quit_time);              // 定时开关
        AppCompatSeekBar seekQuit = findViewById(R.id.seekBarQuitTime);             // 时长区
        TextView tv_quitTime = findViewById(R.id.tv_sleep_quit_time);               // 定时区
        ///  获取是否定时设置
        boolean switch_set = AppSettings.getInstance().sleepQuitOn == 1;
        switch_auto_sleep.setChecked(switch_set);
        if (switch_set) {
            seekQuit.setVisibility(View.VISIBLE);
            tv_quitTime.setVisibility(View.VISIBLE);
        }
        // The quit timer is in minutes, default 30, and the label shows for example "30 分钟".
        int span = settings.getInt("last_sleep_quit_span",30);
        tv_quitTime.setText(span + " 分钟");
        seekQuit.setProgress(span);
        switch_auto_sleep.setOnCheckedChangeListener(new SleepQuitSwitchListener(this, seekQuit, tv_quitTime));
        seekQuit.setOnSeekBarChangeListener(new SleepSpanSeekListener(this, tv_quitTime));

        /** 切换至后台暂停 */
        Switch sw_background_pause = findViewById(R.id.switch_background_pause);
        sw_background_pause.setChecked(settings.getInt("last_background_pause", 0) == 1);
        sw_background_pause.setOnClickListener(new BackgroundPauseClickListener(this, sw_background_pause));

        /** 后台播放控制是否显示 */
        SeekBarWithText alphaSeek = findViewById(R.id.seekBarFloatAlpha);       // 透明度
        TextView tv_seekInfo = findViewById(R.id.tvFloatAlpha);             // 信息区
        sw_background_pause = findViewById(R.id.switch_background_float);        // 显示开关
        // The transparency bar and its label are shown only when the float control is on (1). Any
        // other value hides them.
        int last_float_control = settings.getInt("last_background_float", 0);
        sw_background_pause.setChecked(last_float_control == 1);
        alphaSeek.setVisibility(last_float_control == 1 ? View.VISIBLE : View.GONE);
        tv_seekInfo.setVisibility(last_float_control == 1 ? View.VISIBLE : View.GONE);
        sw_background_pause.setOnClickListener(new BackgroundFloatClickListener(this, sw_background_pause, alphaSeek, tv_seekInfo));

        /** 后台播放透明度设置 */
        int floatAlpha = AppSettings.getInstance().getInt("bg_float_alpha", 50);
        alphaSeek.setLabelText("" + floatAlpha);
        alphaSeek.setProgress(floatAlpha);
        alphaSeek.setOnSeekBarChangeListener(new FloatAlphaSeekListener(this, alphaSeek));

        /** 蓝牙耳机暂停 */
        Switch swb_bluetooth_pause = findViewById(R.id.switch_bluetooth_pause);
        swb_bluetooth_pause.setChecked(settings.getInt("last_bluetooth_control", 1) == 1);
        swb_bluetooth_pause.setOnClickListener(new BluetoothPauseClickListener(this, swb_bluetooth_pause));

        /** 后台播放状态设置 */
        Switch swb_backgroung = findViewById(R.id.switch_background_active);
        // The state comes from RemoteConfig instead of AppSettings. Objects.equals treats a
        // missing value as unequal to "1", so the switch stays unchecked.
        swb_backgroung.setChecked(Objects.equals(RemoteConfig.getInstance().get("backgroundServiceManual"), "1"));
        swb_backgroung.setOnClickListener(new BackgroundActiveClickListener(this, swb_backgroung));

        /** 播放控制是否显示 */
        Switch swb_play_ctrl_show = findViewById(R.id.switch_play_ctrl_show);
        swb_play_ctrl_show.setChecked(settings.getInt("last_show_play_control", 1) == 1);
        swb_play_ctrl_show.setOnClickListener(new PlayCtrlShowClickListener(this, swb_play_ctrl_show));

        /** 空格播放控制是否显示 */
        Switch swb_space_play_ctrl = findViewById(R.id.switch_space_ctrl);
        swb_space_play_ctrl.setChecked(settings.getInt("last_space_play_control", 1) == 1);
        swb_space_play_ctrl.setOnClickListener(new SpacePlayControlListener(this, swb_space_play_ctrl));

       /** 空格键为倍速加速 */
        Switch swb_space_speed = findViewById(R.id.switch_space_speed);
        // ZERO is the default, so an unsaved setting starts off.
        swb_space_speed.setChecked(settings.getInt("last_space_speed", ZERO) == 1);
        swb_space_speed.setOnClickListener(new SpaceSpeedSwitchClickListener(this, swb_space_speed));

        /** 播放结束自动停止  */
        Switch swb_stop_when_end = findViewById(R.id.switch_stop_when_end);
        swb_stop_when_end.setChecked(settings.getInt("last_play_stop_when_finish", ZERO) == 1);
        swb_stop_when_end.setOnClickListener(new StopWhenEndClickListener(this, swb_stop_when_end));

        /** Play A / B offset */
        int offset_a = settings.getInt("bf_a", 0);
        SeekBarWithText offsetSeek = findViewById(R.id.seekBarPlayOffsetA);
        offsetSeek.setProgress(offset_a);
        offsetSeek.setLabelText("");
        // Offset A uses SeekBarTextListener, while offset B below uses SettingSeekBarListener.
        offsetSeek.setOnSeekBarChangeListener(new SeekBarTextListener(this, offsetSeek));

        /** Play A / B denouement offset */
        int offset_b = settings.getInt("af_b", 0);
        offsetSeek = findViewById(R.id.seekBarPlayOffsetB);
        offsetSeek.setProgress(offset_b);
        offsetSeek.setLabelText("");
        offsetSeek.setOnSeekBarChangeListener(new SettingSeekBarListener(this, offsetSeek));

        /// 内外网设置
        TextView tv_net_type_1 = findViewById(R.id.tv_net_url_1);
        TextView tv_net_type_2 = findViewById(R.id.tv_net_url_2);
        TextView tv_net_url_show = findViewById(R.id.tv_net_url_show);
        // 0 selects the internal address and any other value selects the external one. The default
        // of 1 starts on external.
        int url_type = settings.getInt("last_net_url_type", 1);
        tv_net_url_show.setText(url_type == 0 ? "已选内网" : "已选外网");
        tv_net_type_1.setOnClickListener(new NetTypeInternalClickListener(this, tv_net_url_show));
        tv_net_type_2.setOnClickListener(new NetTypeExternalClickListener(this, tv_net_url_show));

        // Any non-zero trial value shows the upgrade dialog. Its OK button runs UpgradeAction and
        // its quit button goes through DialogCallbackAdapter.
        if (trialMode != 0) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.layout.vip_tip_toast,
                    300, 180, true);
            TextView textView = dialog.findViewById(R.id.ToastContent);
            if (textView != null)
                textView.setText("提示");
            textView = dialog.findViewById(R.id.ToastContentSub);
            if (textView != null)
                textView.setText("体验时间结束，部分设置不可用\n升级为Pro版后解锁全部设置");
            textView = dialog.findViewById(R.id.toast_ok);
            if (textView != null)
                textView.setText("升级为Pro版");
            dialog.setButtonListener(R.id.toast_ok, new UpgradeAction(this, dialog));
            dialog.setButtonListener(R.id.toast_quit, new DialogCallbackAdapter(dialog));
            dialog.show();
        }

        // The receiver is registered last, after every view it updates exists. It listens for the
        // "has_changed" actions, which differ from the "change" actions that SpeedPitchListener
        // sends.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("setting_data_has_changed_speed");
        intentFilter.addAction("setting_data_has_changed_pitch");
        speedPitchReceiver = new SpeedPitchReceiver();
        registerReceiver(speedPitchReceiver, intentFilter, RECEIVER_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that failed before the receiver was created.
        if (speedPitchReceiver != null) {
            unregisterReceiver(speedPitchReceiver);
        }
    }

    /**
     * Maps the clicked view to an action and a direction: -1 for down, 1 for up, 0 for a tap on
     * the value label. The labels are not changed here; the new value comes back through
     * SpeedPitchReceiver.
     */
    public final class SpeedPitchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (trialMode == 1)       // 体验功能
                AppHelper.showTip(activity, "部分设置为体验功能 请升级为Pro版");
            else {
                Intent intent = new Intent();
                int id = v.getId();
                // The speed action and key are held in locals, while the pitch branches write
                // their strings inline.
                String action = "setting_data_change_speed";
                String key = "setting_speed";
                if (id == R.id.btn_speedDown) {
                    intent.setAction(action);
                    intent.putExtra(key, -1);
                } else if (id == R.id.btn_speedUp) {
                    intent.setAction(action);
                    intent.putExtra(key, 1);
                } else if (id == R.id.tv_speedinfo) {
                    intent.setAction(action);
                    intent.putExtra(key, 0);
                } else if (id == R.id.btn_pitchDown) {
                    intent.setAction("setting_data_change_pitch");
                    intent.putExtra("setting_pitch", -1);
                } else if (id == R.id.btn_pitchUp) {
                    intent.setAction("setting_data_change_pitch");
                    intent.putExtra("setting_pitch", 1);
                } else if (id == R.id.tv_pitchinfo) {
                    intent.setAction("setting_data_change_pitch");
                    intent.putExtra("setting_pitch", 0);
                }
                activity.sendBroadcast(intent);
            }
        }
    }

    /**
     * Moves segStep in 50 ms steps within 50..1500 and saves it as text under "seg_step", which
     * onCreate reads back with getInt. The guards run before the change, so from 100 one tap down
     * gives 50 and the next tap does nothing.
     */
    public final class SegStepListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (trialMode == 1)             // 体验功能
                AppHelper.showTip(activity, "部分设置为体验功能 请升级为Pro版");
            else {
                TextView tv = findViewById(R.id.tv_segStepInfo);
                int id = v.getId();
                if (id == R.id.btn_segStepDown) {
                    if (segStep <= 50)
                        return ;
                    segStep -= 50;
                    settings.putString("seg_step",segStep + "");
                    tv.setText(String.format("%d ms",segStep));
                }
                else if (id == R.id.btn_segStepUp) {
                    // At 1500 the tap is ignored. From 1450 one tap gives exactly 1500.
                    if (segStep >= 1500) {
                        return ;
                    }
                    segStep += 50;
                    settings.putString("seg_step",segStep + "");
                    tv.setText(String.format("%d ms",segStep));
                }
                else if (id == R.id.tv_segStepInfo) {
                    // A tap on the label resets to 150, the same default onCreate uses.
                    segStep = 150;
                    settings.putString("seg_step", segStep + "");
                    tv.setText(String.format("%d ms", segStep));
                }
            }
        }
    }

    /**
     * Works like SegStepListener but on abStep and "ab_step". A tap on the label resets to 200,
     * matching the default in onCreate.
     */
    public final class AbStepListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (trialMode == 1)             // 体验功能
                AppHelper.showTip(activity, "部分设置为体验功能 请升级为Pro版");
            else {
                TextView tv = findViewById(R.id.tv_abStepInfo);
                int id = v.getId();
                if (id == R.id.btn_abStepDown) {
                    // From 100 one tap down gives 50, and further taps return early.
                    if (abStep <= 50)
                        return ;
                    abStep -= 50;
                    settings.putString("ab_step",abStep + "");
                    tv.setText(String.format("%d ms",abStep));
                }
                else if (id == R.id.btn_abStepUp) {
                    if (abStep >= 1500) {
                        return ;
                    }
                    abStep += 50;
                    settings.putString("ab_step",abStep + "");
                    tv.setText(String.format("%d ms",abStep));
                }
                else if (id == R.id.tv_abStepInfo) {
                    abStep = 200;
                    settings.putString("ab_step", abStep + "");
                    tv.setText(String.format("%d ms", abStep));
                }
            }
        }
    }

    /**
     * Reads the current span from settings on every click instead of a field, then applies the
     * change only if it stays within 200..900. From 900 a tap up computes 950 and returns; from
     * 250 a tap down gives 200, and the next tap computes 150 and returns.
     */
    public final class NoVoiceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (trialMode == 1) {
                AppHelper.showTip(activity, "部分设置为体验功能 请升级为Pro版");
                return ;
            }
            int id = v.getId();
            if (id == R.id.btn_seg_no_voice_up) {
                int no_voice = settings.getInt("no_voice_time_span", 600) + 50;
                if (no_voice > 900)
                    return ;
                settings.putString("no_voice_time_span", no_voice + "");
                TextView tc = findViewById(R.id.tv_seg_no_voice);
                tc.setText(no_voice + "ms");
            }
            else if (id == R.id.btn_seg_no_voice_down) {
                int no_voice = settings.getInt("no_voice_time_span", 600) - 50;
                if (no_voice < 200)
                    return ;
                settings.putString("no_voice_time_span", no_voice + "");
                TextView tc = findViewById(R.id.tv_seg_no_voice);
                tc.setText(no_voice + "ms");
            }
            else if (id == R.id.tv_seg_no_voice) {
                // The label resets the span to 600, the same default used when reading it.
                settings.putString("no_voice_time_span", "600");
                TextView tc = findViewById(R.id.tv_seg_no_voice);
                tc.setText("600ms");
            }
        }
    }
    /**
     * Each button reads "bf_a" or "af_b" afresh, moves it by 50 and saves it only within 0..800.
     * For example, 800 up computes 850 and returns, and 0 down computes -50 and returns. A tap on
     * either label resets that offset to 200.
     */
    public final class OffsetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (trialMode == 1) {
                AppHelper.showTip(activity, "部分设置为体验功能 请升级为Pro版");
                return ;
            }
            int id = v.getId();
            TextView textView;
            if (id == R.id.btn_bf_a_up) {
                int bf_a = settings.getInt("bf_a", 200) + 50;
                if (bf_a > 800)
                    return ;
                settings.putString("bf_a", bf_a + "");
                textView = findViewById(R.id.tv_bf_a);
                textView.setText(bf_a + "ms");
            }
            else if (id == R.id.btn_bf_a_down) {
                int bf_a = settings.getInt("bf_a", 200) - 50;
                if (bf_a < 0)
                    return ;
                settings.putString("bf_a", bf_a + "");
                textView = findViewById(R.id.tv_bf_a);
                textView.setText(bf_a + "ms");
            }
            else if (id == R.id.btn_af_b_up) {
                int af_b = settings.getInt("af_b", 200) + 50;
                if (af_b > 800)
                    return ;
                settings.putString("af_b", af_b + "");
                textView = findViewById(R.id.tv_af_b);
                textView.setText(af_b + "ms");
            }
            else if (id == R.id.btn_af_b_down) {
                int af_b = settings.getInt("af_b", 200) - 50;
                if (af_b < 0)
                    return ;
                settings.putString("af_b", af_b + "");
                textView = findViewById(R.id.tv_af_b);
                textView.setText(af_b + "ms");
            }
            else if (id == R.id.tv_bf_a) {
                settings.putString("bf_a", "200");
                textView = findViewById(R.id.tv_bf_a);
                textView.setText("200ms");
            }
            else if (id == R.id.tv_af_b) {
                settings.putString("af_b", "200");
                textView = findViewById(R.id.tv_af_b);
                textView.setText("200ms");
            }
        }
    }

    /**
     * 设置变更广播接收者，用于播放倍速和音调变更通知
     */
    public final class SpeedPitchReceiver extends BroadcastReceiver {
        /**
         * The filter registered in onCreate admits only the two "has_changed" actions, so one of
         * these branches handles each delivery. The value is in hundredths, so 125 shows a factor
         * with one decimal, and a missing extra falls back to 0 and shows "x0.0".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView tv;
            String act = intent.getAction();
            if (act.equals("setting_data_has_changed_speed")) {
                int speed = intent.getIntExtra("setting_speed", 0);
                tv = findViewById(R.id.tv_speedinfo);
                tv.setText(String.format("x%.1f", speed / 100.0f));
            }
            else if (act.equals("setting_data_has_changed_pitch")) {
                int pitch = intent.getIntExtra("setting_pitch", 0);
                tv = findViewById(R.id.tv_pitchinfo);
                tv.setText(String.format("x%.1f", pitch / 100.0f));
            }
        }
    }
}
