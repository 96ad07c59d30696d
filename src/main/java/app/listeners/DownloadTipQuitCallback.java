/*
 * Quit-button callback for the download tip dialog. It acts like the OK callback: it sets handled
 * on confirm and ignores cancel.
 */
package app.listeners;

import app.dialog.ConfirmDialog;

public final class DownloadTipQuitCallback implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public DownloadTipQuitCallback(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.handled = true;
    }

    @Override
    public void onCancel() {

    }
}
