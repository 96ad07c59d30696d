/*
 * Shows a one-entry popup whose long press restores SettingActivity's playback and practice
 * settings to defaults. For most settings it writes the default string to activity.settings and
 * updates the matching widget on screen. Values the player uses while running are also sent as a
 * broadcast with a setting_data_change_* action and the new value as an extra. A plain tap does
 * nothing, so a reset needs a deliberate long press. The popup is dismissed only after every value
 * is reset and a toast is shown.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import app.player.MenuAdapter;
import java.util.Objects;

public final class ResetSettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public ResetSettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View anchor) {
        // Only the long-press handler below acts; the single-tap handler is empty.
        popup.PopupMenu popup = new popup.PopupMenu(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

        items.add(new MenuAdapter.MenuItem("长按重置设置", "reset_setting", R.mipmap.reset_ab));
        popup.listener = new popup.PopupMenu.PopupMenuListener() {
            @Override
            public void onItemLongClick(int position) {
                /* 重置参数和UI */
                SettingActivity settingActivity = ResetSettingClickListener.this.activity;
                Objects.requireNonNull(settingActivity);
                // Speed and pitch are only broadcast and relabeled; unlike the later settings,
                // nothing is written to settings for them.
                int defaultSpeed = 0;

                Intent intent = new Intent();
                intent.setAction("setting_data_change_speed");
                intent.putExtra("setting_speed", defaultSpeed);
                settingActivity.sendBroadcast(intent);

                int defaultPitch = 0;
                Intent intent1 = new Intent();
                intent1.setAction("setting_data_change_pitch");
                intent1.putExtra("setting_pitch", defaultPitch);
                settingActivity.sendBroadcast(intent1);

                TextView tvSpeedInfo = settingActivity.findViewById(R.id.tv_speedinfo);
                Float defValue = 1.0f;
                tvSpeedInfo.setText(String.format("x%.1f", defValue));
                ((TextView)settingActivity.findViewById(R.id.tv_pitchinfo)).setText(String.format("x%.1f", defValue));

                // The two A-B padding values are stored as "200" and labeled in milliseconds.
                settingActivity.settings.putString("bf_a", "200");
                ((TextView)settingActivity.findViewById(R.id.tv_bf_a)).setText("200ms");
                settingActivity.settings.putString("af_b", "200");
                ((TextView)settingActivity.findViewById(R.id.tv_af_b)).setText("200ms");

                // segStep and abStep are also set as activity fields, and their labels are
                // formatted from those fields, so the activity's other code sees the new values
                // without re-reading settings.
                settingActivity.segStep = 150;
                settingActivity.settings.putString("seg_step", "150");
                ((TextView)settingActivity.findViewById(R.id.tv_segStepInfo)).setText(String.format("%d ms", settingActivity.segStep));

                settingActivity.abStep = 200;
                settingActivity.settings.putString("ab_step", "200");
                ((TextView)settingActivity.findViewById(R.id.tv_abStepInfo)).setText(String.format("%d ms", settingActivity.abStep));

                // The seek step goes out in milliseconds. The bar shows the stored value divided
                // by 1000, so 5000 ms gives position 5.
                Intent seekStepIntent = new Intent();
                seekStepIntent.setAction("setting_data_change_seek_step");
                seekStepIntent.putExtra("setting_seek_step", 5000);
                settingActivity.sendBroadcast(seekStepIntent);
                settingActivity.settings.putString("last_seek_step", "5000");
                ((SeekBar)settingActivity.findViewById(R.id.seekBarSeekStep)).setProgress(settingActivity.settings.getInt("last_seek_step", 5000) / 1000);

                ((EditText)settingActivity.findViewById(R.id.edit_repeat_num)).setText("3");
                // The repeat count is kept three ways that must agree: the edit text, the stored
                // string "3", and the int 3 broadcast under extra_play_segment_cnt.
                settingActivity.settings.putString("last_repeat_cnt_setting", "3");

                Intent defIntent = new Intent();
                defIntent.setAction("setting_data_change_repeat_cnt");
                defIntent.putExtra("extra_play_segment_cnt", 3);
                settingActivity.sendBroadcast(defIntent);

                // The broadcast sends 10, the stored string is "10", the bar is set to progress 10
                // and the label to "1.0".
                Intent markMuchIntent = new Intent();
                markMuchIntent.setAction("setting_data_change_mark_seg_much");
                markMuchIntent.putExtra("setting_mark_seg_much", 10);
                settingActivity.sendBroadcast(markMuchIntent);
                settingActivity.settings.putString("mark_seg_repeat_much", "10");
                ((TextView)settingActivity.findViewById(R.id.tv_mark_much)).setText("1.0");
                ((SeekBar)settingActivity.findViewById(R.id.seekBarMarkMuch)).setProgress(10);

                // The sequential-repeat value 1 is broadcast, stored, and then read back through
                // getInt to position its bar.
                Intent repeatSequentIntent = new Intent();
                repeatSequentIntent.setAction("setting_data_change_repeat_sequent");
                repeatSequentIntent.putExtra("setting_mark_repeat_sequent", 1);
                settingActivity.sendBroadcast(repeatSequentIntent);
                settingActivity.settings.putString("seg_repeat_sequent", "1");
                ((SeekBar)settingActivity.findViewById(R.id.seekBarRepeatSequent)).setProgress(settingActivity.settings.getInt("seg_repeat_sequent", 1));

                // The silence-gap length is only stored and labeled; no broadcast is sent for it.
                String USP_SEG_NO_VOICE = "no_voice_time_span";
                settingActivity.settings.putString(USP_SEG_NO_VOICE, "600");
                ((TextView)settingActivity.findViewById(R.id.tv_seg_no_voice)).setText("600ms");

                // The sleep bar is read only for its maximum, to build the label; for example, a
                // max of 60 gives "0 / 60 s".
                ProgressBar sbSpan = settingActivity.findViewById(R.id.seekBarSleepSpan);
                ((EditText)settingActivity.findViewById(R.id.edit_sleep_more)).setText("0");

                Intent sleepSpanIntent = new Intent();
                sleepSpanIntent.setAction("setting_data_change_sleep_span");
                sleepSpanIntent.putExtra("setting_sleep_span", 0);
                settingActivity.sendBroadcast(sleepSpanIntent);

                settingActivity.settings.putString("last_sleep_span", "0");
                ((TextView)settingActivity.findViewById(R.id.tv_sleep_span)).setText(String.format("%d / %d s", 0, sbSpan.getMax()));

                // The sleep-adjust switch is turned off and its percentage restored to 100;
                // neither change is broadcast.
                settingActivity.settings.putString("last_sleep_ab_just", "0");
                ((Switch)settingActivity.findViewById(R.id.switch_sleep_abjust)).setChecked(false);
                settingActivity.settings.putString("last_sleep_adjust_perc", "100");
                ((EditText)settingActivity.findViewById(R.id.edit_sleep_abjust)).setText("100");

                String info = "已重置";
                Toast.makeText(ResetSettingClickListener.this.activity.activity, info, Toast.LENGTH_SHORT).show();

                // Dismissal comes last, so the menu stays open until every value and widget has
                // been reset.
                popup.dismiss();

            }

            // Left empty on purpose so that a single tap cannot trigger the reset.
            @Override
            public final void onItemClick(int position) {
            }
        };

        popup.setItems(items);
        // 120 wide, with 40 per entry, so the single entry gives a height of 40.
        popup.setSize(120, 40 * items.size());
        popup.showAsDropDown(anchor);

    }
}
