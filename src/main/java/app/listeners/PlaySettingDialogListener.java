/*
 * Builds and shows the main play-settings dialog for HomeFragment and binds each control to a
 * stored setting. Each control takes its start value from the fragment's settings, AppSettings or
 * the audio service. Its listener writes changes back as strings and, for most controls,
 * broadcasts an intent so other components get the new value. Some controls are disabled when the
 * fragment is expired and Pro is not unlocked. A link opens SettingActivity with the current
 * speed, pitch and expiry state.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.dialog.ConfirmDialog;
import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * Holds the fragment whose state the dialog edits, plus the main-screen repeat picker and label
 * that the dialog can show, hide and select.
 */
public final class PlaySettingDialogListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final PickerView repeatPicker;
    public final TextView mainRepeatLabel;

    public PlaySettingDialogListener(HomeFragment fragment, PickerView repeatPicker, TextView mainRepeatLabel) {
        this.fragment = fragment;
        this.repeatPicker = repeatPicker;
        this.mainRepeatLabel = mainRepeatLabel;
    }

    @Override
    public void onClick(View v) {
        // The dialog is created first because every control below is looked up in its layout.
        final ConfirmDialog dialog = new ConfirmDialog(this.fragment.getActivity(), R.layout.main_play_setting_dialog, 320, 400, false);
        // The repeat panel stays visible only when playMode equals 1. In any other mode it is
        // removed with GONE.
        if (this.fragment.playMode != 1) {
            dialog.findViewById(R.id.setting_panel_repeat).setVisibility(View.GONE);
        }

        final TextView tvRepeatNum = dialog.findViewById(R.id.tv_repeat_num);
        // The upper repeat bound, default 100, sets both the label's denominator and the seek
        // bar's max, so the two agree.
        int maxPlayCount = this.fragment.settings.getInt("last_repeat_cnt_max", 100);
        tvRepeatNum.setText(String.format("%d / %d", this.fragment.repeatCount, maxPlayCount));

        TextView moreSetting = dialog.findViewById(R.id.tv_more_setting);
        moreSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("file_path", fragment.currentPath);
                Bundle bd = new Bundle();
                bd.putInt("setting_speed", fragment.player.speed);
                bd.putInt("setting_pitch", fragment.player.pitch);
                // The state counts as expired only when Pro is not unlocked. It is passed as 1 or
                // 0 because the bundle stores an int.
                boolean isExpired = fragment.expired && !fragment.proUnlocked;
                bd.putInt("intent_extra_expire", (isExpired ? 1 : 0));
                it.putExtra("setting_bundle", bd);
                it.setClass(fragment.getContext(), SettingActivity.class);
                fragment.startActivity(it);
            }
        });

        final SeekBar repSeekBar = dialog.findViewById(R.id.seekBarRepNum);
        // Max is set before progress, so the repeat count is clamped against the real maximum
        // rather than the bar's default.
        repSeekBar.setMax(maxPlayCount);
        repSeekBar.setProgress(this.fragment.repeatCount);

        if (this.fragment.expired && !this.fragment.proUnlocked) {
            repSeekBar.setEnabled(false);
            TextView tipTxt = dialog.findViewById(R.id.ToastContent);
            tipTxt.setText("播放设置 (部分不可用, 请升级Pro版)");
        }

        repSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag. Nothing is saved or broadcast until the touch
                // ends.
                tvRepeatNum.setText(String.format("%d / %d", progress, repSeekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Intent it = new Intent();
                it.setAction("setting_data_change_repeat_cnt");
                it.putExtra("extra_play_segment_cnt", progress);
                fragment.getContext().sendBroadcast(it);
                fragment.settings.putString("last_repeat_cnt_setting", "" + progress);
                // If no picker item has the count as its text, the code falls back to index
                // progress - 1, which treats items as 1, 2, 3 in order. For example, count 5
                // selects index 4.
                if (!repeatPicker.selectByText("" + progress)) {
                    repeatPicker.setSelected(progress - 1);
                }
            }
        });

        final Switch quickRepSwitch = dialog.findViewById(R.id.repeat_show_main);
        // The switch starts from the picker's current visibility, not from a stored value.
        quickRepSwitch.setChecked(repeatPicker.getVisibility() == View.VISIBLE);
        quickRepSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker and label are shown or hidden together, and the choice is stored as
                // "1" or "0".
                repeatPicker.setVisibility(quickRepSwitch.isChecked() ? View.VISIBLE : View.GONE);
                mainRepeatLabel.setVisibility(quickRepSwitch.isChecked() ? View.VISIBLE : View.GONE);
                fragment.settings.putString("last_repeat_cnt_on_main", quickRepSwitch.isChecked() ? "1" : "0");
            }
        });

        final SeekBar sleepSpanBar = dialog.findViewById(R.id.seekBarSleepSpan);
        if (fragment.expired && !fragment.proUnlocked) {
            sleepSpanBar.setEnabled(false);
        }
        sleepSpanBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows seconds against the bar's current max, which is either 30 or
                // 300.
                TextView tvSleepSpan = dialog.findViewById(R.id.tv_sleep_span);
                tvSleepSpan.setText(String.format("%d / %d s", progress, sleepSpanBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Intent it1 = new Intent();
                it1.setAction("setting_data_change_sleep_span");
                // The bar works in seconds, but the broadcast and the stored value are in
                // milliseconds. For example, progress 15 gives 15000.
                int sleepSpan = progress * 1000;
                it1.putExtra("setting_sleep_span", sleepSpan);
                fragment.getContext().sendBroadcast(it1);
                fragment.settings.putString("last_sleep_span", "" + sleepSpan);
                ApiClient.logEvent("main_setting", "sleep_span: " + progress);
            }
        });

        Switch sleepMoreSwitch = dialog.findViewById(R.id.switch_sleep_more);
        // The stored span in milliseconds is converted back to seconds. A value over 30 s, such as
        // 45000 ms giving 45, opens the bar in the 300-second range with the switch on.
        int sleepSpan = fragment.settings.getInt("last_sleep_span", 0);
        sleepSpan = sleepSpan / 1000;
        boolean isExpand = (sleepSpan > 30);
        sleepMoreSwitch.setChecked(isExpand);
        // The max is chosen before the progress is set below, so a saved span such as 150 s fits
        // within the range.
        sleepSpanBar.setMax(isExpand ? 300 : 30);
        // Toggling afterwards only changes the max. If the max drops from 300 to 30, SeekBar
        // clamps a larger progress down to 30.
        sleepMoreSwitch.setOnClickListener(new SleepSpanToggleListener(sleepMoreSwitch, sleepSpanBar));
        sleepSpanBar.setProgress(sleepSpan);

        Switch abSleepSwitch = dialog.findViewById(R.id.switch_ab_sleep);
        // Sleep at AB points counts as enabled only when the stored value is exactly 1.
        boolean sleepEnable = (fragment.settings.getInt("last_sleep_when_ab", 0) == 1);
        abSleepSwitch.setChecked(sleepEnable);
        abSleepSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.settings.putString("last_sleep_when_ab", abSleepSwitch.isChecked() ? "1" : "0");
            }
        });

        // The volume controls act on the system music stream, so changes apply to the whole
        // device, not only this player.
        AudioManager audioManager = (AudioManager) fragment.getContext().getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final TextView tvVolume = dialog.findViewById(R.id.tv_volume);
        tvVolume.setText(String.format("%d / %d", curVolume, maxVolume));
        final SeekBar volumeBar = dialog.findViewById(R.id.seekBarVolume);
        volumeBar.setProgress(curVolume);
        volumeBar.setMax(maxVolume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move sets the fragment's volumeChanged flag and applies the volume live.
                // Flags 0 means no system volume UI is shown.
                fragment.volumeChanged = 1;
                tvVolume.setText(String.format("%d / %d", progress, volumeBar.getMax()));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                fragment.volumeChanged = 1;
                int progress = seekBar.getProgress();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        int curVolumeEn = fragment.settings.getInt("last_volume_enhance", 0);
        final TextView tvVolumeEn = dialog.findViewById(R.id.tv_volume_en);
        tvVolumeEn.setText(String.format("%d", curVolumeEn));
        final SeekBar volumeBarEn = dialog.findViewById(R.id.seekBarVolumeEn);
        volumeBarEn.setProgress(curVolumeEn);
        volumeBarEn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Enhancement is applied to the player live while dragging but stored only when
                // the touch ends.
                fragment.player.setVolumeEnhance(volumeBarEn.getProgress());
                tvVolumeEn.setText(String.format("%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                fragment.player.setVolumeEnhance(progress);
                fragment.settings.putString("last_volume_enhance", "" + progress);
            }
        });

        Switch sleepSwitchQuitTime = dialog.findViewById(R.id.switch_sleep_quit_time);
        final AppCompatSeekBar sleepSeekBarQuitTime = dialog.findViewById(R.id.seekBarSleepTime);
        final TextView sleepSpanQuit = dialog.findViewById(R.id.tv_sleep_span_quit);
        // The quit-timer on/off state lives in the AppSettings field sleepQuitOn. Its span in
        // minutes lives in the fragment settings, with a default of 30.
        boolean onQuit = (AppSettings.getInstance().sleepQuitOn == 1);
        sleepSwitchQuitTime.setChecked(onQuit);
        // The bar and the minutes label are only made visible here. When the timer is off, they
        // keep the visibility the layout gives them.
        if (onQuit) {
            sleepSeekBarQuitTime.setVisibility(View.VISIBLE);
            sleepSpanQuit.setVisibility(View.VISIBLE);
        }
        int quitMinutes = fragment.settings.getInt("last_sleep_quit_span", 30);
        sleepSpanQuit.setText("" + quitMinutes + " 分钟");
        sleepSeekBarQuitTime.setProgress(quitMinutes);

        // This listener broadcasts the new state together with the bar's current minutes, so
        // receivers get both values in one intent.
        sleepSwitchQuitTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sleepSeekBarQuitTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                sleepSpanQuit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                AppSettings.getInstance().sleepQuitOn = isChecked ? 1 : 0;
                Intent it = new Intent();
                it.setAction("ActionSleepQuitChange");
                it.putExtra("intent_extra_sleep_quit_on_off", isChecked ? 1 : 0);
                it.putExtra("intent_extra_sleep_quit_on_span", sleepSeekBarQuitTime.getProgress());
                fragment.getContext().sendBroadcast(it);
            }
        });

        sleepSeekBarQuitTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int progress1 = seekBar.getProgress();
                Intent it = new Intent();
                it.setAction("ActionSleepQuitChange");
                it.putExtra("intent_extra_sleep_quit_on_off", 1);
                it.putExtra("intent_extra_sleep_quit_on_span", progress1);
                fragment.getContext().sendBroadcast(it);
                sleepSpanQuit.setText("" + progress1 + " 分钟");
                fragment.settings.putString("last_sleep_quit_span", "" + progress1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // All listeners are attached before the dialog is shown.
        dialog.show();
    }
}
