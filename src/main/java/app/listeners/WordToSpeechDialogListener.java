/*
 * Dialog button listener that marks the word to speech activity's processingDialog as handled on
 * confirm and ignores cancel. It reads the dialog through the activity, so processingDialog must
 * be set before the button is pressed.
 */
package app.listeners;

import com.example.ffmpeg_test.WordToSpeechActivity;

import app.dialog.ConfirmDialog;

public final class WordToSpeechDialogListener implements ConfirmDialog.DialogButtonListener {

    public final WordToSpeechActivity activity;

    @Override
    public final void onConfirm() {
        this.activity.processingDialog.handled = true;
    }

    @Override
    public final void onCancel() {

    }

    public WordToSpeechDialogListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }
}
