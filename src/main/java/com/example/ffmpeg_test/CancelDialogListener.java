package com.example.ffmpeg_test;

import widget.ConfirmDialog;

public final class CancelDialogListener implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public CancelDialogListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        dialog.dismissed = true;
    }

    @Override
    public final void onCancel() {
    }
}
