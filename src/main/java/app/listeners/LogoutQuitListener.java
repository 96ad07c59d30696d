package app.listeners;

import app.dialog.ConfirmDialog;

public final class LogoutQuitListener implements ConfirmDialog.DialogButtonListener {

    public final ConfirmDialog dialog;

    @Override
    public final void onClick() {
        this.dialog.dismissAfterClick = true;
    }

    @Override
    public final void onDismiss() {

    }

    public LogoutQuitListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
