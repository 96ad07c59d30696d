/*
 * A click applies a sleep span, in milliseconds, typed in the field. A valid value is broadcast,
 * saved under last_sleep_span, logged as a setting event, and mirrored on the seek bar when it is
 * a whole number of seconds; a toast reports the result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.ApiClient;

public final class SleepSpanEditListener implements View.OnClickListener {
    private final SettingActivity activity;

    private final EditText editText;
    private final SeekBar seekBar;


    public SleepSpanEditListener(SettingActivity activity, EditText editText, SeekBar seekBar) {
        this.activity = activity;
        this.editText = editText;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View v) {
        String text = editText.getText().toString();
        int sleepTime = 0;
        String toastInfo = "设置成功";
        try {
            // Empty or non-numeric text shows an invalid-input toast and changes nothing.
            sleepTime = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(activity.self, "输入无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // 0 is allowed; 1 to 99 and every negative value are rejected as below 100 ms.
        if (sleepTime != 0 && sleepTime < 100) {
            toastInfo = "不能小于100毫秒";
        }else {
            // Because of integer division, 601000 is the first value rejected here; 600999 still
            // passes.
            if (sleepTime / 1000 > 600) {
                toastInfo = "不能大于10分钟";
            }else {
                // Example: 5000 moves the seek bar to 5, while 5500 or 30000 leave it where it is.
                if (sleepTime % 1000 == 0 && sleepTime < 30000) {
                    seekBar.setProgress(sleepTime / 1000);
                }
                Intent intent = new Intent();
                intent.setAction("setting_data_change_sleep_span");
                intent.putExtra("setting_sleep_span", sleepTime);
                activity.sendBroadcast(intent);
                activity.settings.putString("last_sleep_span", sleepTime + "");
                ApiClient.logEvent("setting", "by edit sleep_span:" + sleepTime);
            }
        }
        Toast.makeText(activity.self, toastInfo, Toast.LENGTH_SHORT).show();
    }
}
