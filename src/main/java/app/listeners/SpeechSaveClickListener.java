/*
 * Saves the typed text as speech to an mp3 in the app's speech directory. After logging the click,
 * it checks availability, the engine and playback state, then asks the TTS engine to synthesize to
 * a file. On a non-negative result it shows a processing dialog and records the output path. The
 * dialog is built once, with its two button listeners, and is reused on later clicks.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppHelper;
import com.example.ffmpeg_test.WordToSpeechActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SpeechSaveClickListener implements View.OnClickListener{
    public final WordToSpeechActivity activity;
    public final EditText editTextInput;
    public SpeechSaveClickListener(final WordToSpeechActivity wordActivity, final EditText editText){
        activity = wordActivity;
        editTextInput = editText;
    }
    @Override
    public final void onClick(final View view) {
        String text = editTextInput.getText().toString();
        // Keeps at most the first 100 characters for the log, e.g. a 250-character text logs
        // characters 0 to 99.
        String shorter = text.substring(0, text.length() <= 100 ? text.length() : 100);
        // Logging happens before any check, so clicks that are rejected afterwards are still
        // logged.
        ApiClient.logEvent("speech","engine: " + activity.engineName + " save text: "+shorter);
        if (WordToSpeechActivity.isUnavailable(activity)) return;

        if (activity.tts == null) return;
        // Saving is refused while speech is playing.
        if (activity.speaking) {
            Toast.makeText(activity.self,"请先暂停朗读", Toast.LENGTH_SHORT).show();
            return;
        }

        if (text.length() > 0) {
            String fileName = "speech-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".mp3";

            // A non-empty saveName replaces the timestamped default name.
            if (activity.saveName.length() > 0) fileName = activity.saveName +".mp3";

            String speechDir = AppHelper.getDirectory("speech");
            File outputFile = new File(speechDir, fileName);
            // TextToSpeech.synthesizeToFile only queues the work. A negative return means an
            // error; otherwise the file is written later under the utterance id save_file.
            int ret = activity.tts.synthesizeToFile(text, null, outputFile, "save_file");

            if (ret < 0) {
                Toast.makeText(activity.self,"转换失败", Toast.LENGTH_SHORT).show();
            } else {
                if (activity.processingDialog == null) {
                    activity.processingDialog = new ConfirmDialog(activity,R.layout.processing_dialog, 250, 130,true);
                    activity.processingDialog.setButtonListener(R.id.btn_dlg_quit, new WordToSpeechDialogListener(activity));
                    activity.processingDialog.setButtonListener(R.id.btn_process_quit, new ProcessQuitListener(activity));
                }
                activity.processingDialog.show();
                // savedPath is set only when the request was queued, so a failed conversion leaves
                // the earlier path in place.
                activity.savedPath = outputFile.getPath();
            }
        } else {
            Toast.makeText(activity.self, "输入为空", Toast.LENGTH_SHORT).show();
        }
    }
}
