package com.example.ffmpeg_test;

public final class SpeechDialogCloseListener implements widgets.ConfirmDialog.DialogButtonListener {

    public final widgets.ConfirmDialog dialog;

    public SpeechDialogCloseListener(widgets.ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onClick() {
        // Only marks the dialog for closing through its closeRequested flag; cancel does nothing.
        this.dialog.closeRequested = true;
    }
}
