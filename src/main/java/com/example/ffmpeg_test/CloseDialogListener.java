/*
 * Confirm-button listener that sets the handled flag of the ConfirmDialog passed in at
 * construction; the cancel callback leaves the dialog untouched.
 */
package com.example.ffmpeg_test;

import app.dialog.ConfirmDialog;

public final class CloseDialogListener implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public CloseDialogListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        this.dialog.handled = true;
    }

    @Override
    public final void onCancel() {
    }
}
