/*
 * Dialog button listener that sets its ConfirmDialog's handled flag when the confirm button fires
 * and does nothing when cancel fires.
 */
package com.example.ffmpeg_test;

import app.dialog.ConfirmDialog;

public final class CancelDialogListener implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public CancelDialogListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        dialog.handled = true;
    }

    @Override
    public final void onCancel() {
    }
}
