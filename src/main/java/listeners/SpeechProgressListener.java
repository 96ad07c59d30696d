/*
 * Turns the engine's completion and error callbacks into screen updates by posting them to a
 * main-looper Handler and routing on the utterance id. Success and error take the same path, and
 * differ only in the toast shown after a save.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.example.ffmpeg_test.WordToSpeechActivity;

/**
 * Follows the speech screen's utterances: when speaking ("speak") ends the speak button goes back
 * to "朗读"; when saving ("save_file") ends the progress dialog closes and the result is shown.
 * The engine calls from its own thread, so the work is posted to the main thread.
 */
public class SpeechProgressListener extends UtteranceProgressListener {
    private final WordToSpeechActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SpeechProgressListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        handler.post(() -> finished(utteranceId, true));
    }

    @Override
    public void onError(String utteranceId) {
        handler.post(() -> finished(utteranceId, false));
    }

    private void finished(String utteranceId, boolean done) {
        // Ids other than speak and save_file are ignored; a failed speak also clears the speaking
        // state and resets the button.
        if ("speak".equals(utteranceId)) {
            activity.speaking = false;
            activity.speakButton.setText("朗读");
        } else if ("save_file".equals(utteranceId)) {
            if (activity.processingDialog != null) {
                activity.processingDialog.dismiss();
            }
            // done picks the toast: a save that ended in onError reports a failed conversion and
            // shows no path.
            Toast.makeText(activity, done ? "保存成功: " + activity.savedPath : "转换失败", Toast.LENGTH_SHORT).show();
        }
    }
}
