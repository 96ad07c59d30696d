package app.listeners;

import app.dialogs.ConfirmDialog;

public final class DownloadTipQuitCallback implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog dialog;

    public DownloadTipQuitCallback(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        dialog.handled = true;
    }

    @Override
    public void onDismiss() {

    }
}
