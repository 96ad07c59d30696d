/*
 * Confirm-button handler for a processing dialog in WordToSpeechActivity. It uses the activity's
 * tts, savedPath and processingDialog. tts and savedPath may be null, but processingDialog must be
 * set.
 */
package app.listeners;

import com.example.ffmpeg_test.WordToSpeechActivity;

import java.io.File;

import app.dialog.ConfirmDialog;

/**
 * The progress dialog's "取消处理" button: stops the conversion, removes the unfinished file and
 * closes the dialog.
 */
public final class ProcessQuitListener implements ConfirmDialog.DialogButtonListener {

    public final WordToSpeechActivity activity;

    public ProcessQuitListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        if (activity.tts != null) {
            activity.tts.stop();
        }
        if (activity.savedPath != null) {
            // delete's result is ignored; a missing file just returns false.
            new File(activity.savedPath).delete();
        }
        activity.processingDialog.handled = true;
    }

    @Override
    public final void onCancel() {
    }
}
