package app.listeners;

import app.dialog.ConfirmDialog;

/**
 * Only confirming sets the owner's handled flag. Cancelling leaves it unchanged.
 */
public final class FlagSetterCallback implements ConfirmDialog.DialogButtonListener {
    public final ConfirmDialog owner;

    public FlagSetterCallback(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        owner.handled = true;
    }

    @Override
    public void onCancel() {
    }
}
