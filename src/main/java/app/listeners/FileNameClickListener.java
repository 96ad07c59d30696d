/*
 * A click stores the typed text as the activity's saveName and confirms with a toast. Empty input
 * leaves saveName unchanged and shows an empty-name toast instead.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;

public final class FileNameClickListener implements View.OnClickListener {

    private final WordToSpeechActivity activity;

    private final EditText editText;

    public FileNameClickListener(WordToSpeechActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        String fileName = editText.getText().toString();
        String toastInfo;
        // Only a zero-length string is rejected; text made only of spaces is accepted as a name.
        if (fileName.length() == 0) {
            toastInfo = "名字为空";
        }else {
            activity.saveName = fileName;
            toastInfo = "设置文件名成功";
        }
        Toast.makeText(activity.self, toastInfo, Toast.LENGTH_SHORT).show();
    }
}
