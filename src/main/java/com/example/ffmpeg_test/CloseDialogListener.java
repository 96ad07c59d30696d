package com.example.ffmpeg_test;

import widget.ConfirmDialog;

public final class CloseDialogListener implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public CloseDialogListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {
    }
}
