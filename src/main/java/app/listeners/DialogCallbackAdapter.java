package app.listeners;

import app.dialog.ConfirmDialog;

/**
 * Only marks the dialog as handled, so it closes; onCancel does nothing.
 */
public final class DialogCallbackAdapter implements ConfirmDialog.DialogButtonListener{
    public final ConfirmDialog dialog;
    public DialogCallbackAdapter(final ConfirmDialog dialogObj){
        dialog = dialogObj;
    }
    @Override
    public final void onConfirm() {
        dialog.handled = true;
    }

    @Override
    public final void onCancel() {
    }
}
