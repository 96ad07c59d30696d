/*
 * Watches the repeat-count field. After each edit it saves the text under last_repeat_cnt_setting
 * and broadcasts the count as an int in extra_play_segment_cnt. The other two callbacks do
 * nothing.
 */
package app.listeners;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountWatcher implements TextWatcher {

    private final SettingActivity activity;

    public RepeatCountWatcher(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        //修改了播放的次数设置
        String cnt = s.toString();
        // An emptied field saves and broadcasts nothing.
        if (cnt.length() > 0) {
            // Only the exact text "0" becomes 1; "00" is saved as typed and broadcast as 0.
            if (cnt.equals("0")) {
                cnt = "1";
            }
            activity.settings.putString("last_repeat_cnt_setting", cnt);
            Intent intent = new Intent();
            intent.setAction("setting_data_change_repeat_cnt");
            // This is the fallback for text that does not parse as an int: such text is still
            // saved, but 3 is broadcast.
            int setCnt = 3;
            try {
                setCnt = Integer.parseInt(cnt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("extra_play_segment_cnt", setCnt);
            activity.sendBroadcast(intent);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
