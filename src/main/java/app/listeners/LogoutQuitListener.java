/*
 * Button listener for a confirmation dialog. Confirm marks the dialog as handled, and cancel does
 * nothing.
 */
package app.listeners;

import app.dialog.ConfirmDialog;

public final class LogoutQuitListener implements ConfirmDialog.DialogButtonListener {

    public final ConfirmDialog dialog;

    @Override
    public final void onConfirm() {
        this.dialog.handled = true;
    }

    @Override
    public final void onCancel() {

    }

    public LogoutQuitListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
