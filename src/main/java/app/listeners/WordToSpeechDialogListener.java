package app.listeners;

import com.example.ffmpeg_test.WordToSpeechActivity;

import app.dialog.ConfirmDialog;

public final class WordToSpeechDialogListener implements ConfirmDialog.DialogButtonListener {

    public final WordToSpeechActivity activity;

    @Override
    public final void onClick() {
        this.activity.dialog.dismissAfterClick = true;
    }

    @Override
    public final void onDismiss() {

    }

    public WordToSpeechDialogListener(WordToSpeechActivity activity) {
        this.activity = activity;
    }
}
