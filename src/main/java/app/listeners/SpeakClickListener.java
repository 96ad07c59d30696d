/*
 * Toggles text-to-speech for the input text. A click while idle starts speaking and changes the
 * button text to stop. A click while speaking stops the engine and resets the button text.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.WordToSpeechActivity;

public final class SpeakClickListener implements View.OnClickListener {
    public final WordToSpeechActivity activity;
    public final EditText input;
    public final TextView output;

    public SpeakClickListener(WordToSpeechActivity activity, EditText input, TextView output) {
        this.activity = activity;
        this.input = input;
        this.output = output;
    }

    @Override
    public void onClick(View v) {
        String text = this.input.getText().toString();
        String msg = "engine: " + this.activity.engineName + " speak text: ";
        // At most the first 100 characters go into the log, so a 250-character input logs
        // characters 0 to 99. Logging happens before every check, even for empty input or when no
        // engine is available.
        String prefix = text.substring(0, text.length() > 100 ? 100 : text.length());
        ApiClient.logEvent("speech", msg + prefix);

        if (WordToSpeechActivity.isUnavailable(this.activity)) {
            return;
        }

        // A null engine makes the click do nothing, with no message shown.
        if (this.activity.tts == null) {
            return;
        }

        if (text.length() == 0) {
            Toast.makeText(this.activity.self, "输入为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!activity.speaking) {
            // Newlines become commas. Spaces also become commas when wordStop is set.
            String strForSpeak = text.replace("\n", ",");
            if (activity.wordStop) {
                // With wordStop set, "a b\nc" is spoken as "a,b,c". Without it, it is spoken as "a
                // b,c".
                strForSpeak = strForSpeak.replace(" ", ",");
            }

            // QUEUE_ADD places the text after anything already queued. A negative return marks an
            // error, and the speaking flag stays false.
            int speakStatus = activity.tts.speak(strForSpeak, TextToSpeech.QUEUE_ADD, null, "speak");
            if (speakStatus < 0) {
                Toast.makeText(this.activity.self, "朗读失败", Toast.LENGTH_SHORT).show();
            } else {
                this.activity.speaking = true;
                this.output.setText("停止朗读");
            }
        } else {
            // stop clears the engine's queue, and the flag is reset so that the next click speaks
            // again.
            activity.tts.stop();
            this.output.setText("朗读");
            this.activity.speaking = false;
        }
    }
}
