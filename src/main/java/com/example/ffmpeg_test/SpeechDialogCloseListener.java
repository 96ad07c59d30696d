package com.example.ffmpeg_test;

public final class SpeechDialogCloseListener implements app.dialog.ConfirmDialog.DialogButtonListener {

    public final app.dialog.ConfirmDialog dialog;

    public SpeechDialogCloseListener(app.dialog.ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onConfirm() {
        // Only marks the dialog for closing through its handled flag; cancel does nothing.
        this.dialog.handled = true;
    }
}
